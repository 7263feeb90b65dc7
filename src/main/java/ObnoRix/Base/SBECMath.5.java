package ObnoRix.Base;

public final class SBECMath {

    // Checks y^2 + x*y == x^3 + a*x^2 + b
    public static final boolean ecpf2mPPointOnCurve(TLInt x, TLInt y, TLInt a, TLInt b,
    												TLInt poly, int curveType) {
    	boolean result = false;
    	TLInt[] t1 = new TLInt[1];
    	TLInt[] t2 = new TLInt[1];
    	TLInt[] t3 = new TLInt[1];
    	TLInt[] t4 = new TLInt[1];

    	SBMath.lCreate(t1);
    	SBMath.lCreate(t2);
    	SBMath.lCreate(t3);
    	SBMath.lCreate(t4);
    	try{
        	// t1 = x^2, t3 = a*x^2 and t4 = x^3, then t1 becomes x^3 + a*x^2 + b. t2 is scratch
        	// for f2mPMul.
        	f2mPSqr(x, poly, t1, curveType);
	        f2mPMul(t1[0], a, poly, t2, t3, curveType);
	        f2mPMul(t1[0], x, poly, t2, t4, curveType);
	        f2mPAdd(t3[0], t4[0], poly, t1);
	        f2mPAdd(t1[0], b, poly, t1);
	        // t4 = y^2 and t3 = x*y, so t4 becomes the left side of the equation.
	        f2mPSqr(y, poly, t4, curveType);
	        f2mPMul(y, x, poly, t2, t3, curveType);
	        f2mPAdd(t3[0], t4[0], poly, t4);
	        result = f2mPCmp(t1[0], t4[0], poly) == 0;
    	}finally{
        	SBMath.lDestroy(t1);
        	SBMath.lDestroy(t2);
        	SBMath.lDestroy(t3);
        	SBMath.lDestroy(t4);
    	}
    	return result;
    }

    public static final void f2mPAdd(final TLInt a, final TLInt b,
    								 final TLInt poly, final TLInt[] c2m){
    	c2m[0].Length = poly.Length;

        if (c2m[0].Length  >= 1){
        	for (int i = 0; i < c2m[0].Length; i++){
        		// Addition in GF(2^m) is XOR. c2m may be the same object as a or b, since each
        		// digit is read before it is written.
        		c2m[0].Digits[i] = b.Digits[i] ^ a.Digits[i];
        	}
    	}
    }

    public static final int f2mPCmp(final TLInt a, final TLInt b, final TLInt poly){
        int result = 0;

        for (int i = poly.Length; i > 0; i--){
        	// The sign bit is flipped on both digits so that signed int comparison orders them as
        	// unsigned 32-bit values. Digits are compared from the most significant down, and only
        	// poly.Length digits count. The result is -1 when b is larger.
        	if ((((b.Digits[i - 1])) ^ 0x80000000) > ((((a.Digits[i - 1])) ^ 0x80000000))){
        		result = -1;
        		break;
    		}else if ((((b.Digits[i - 1]) ^ 0x80000000) < ((a.Digits[i - 1]) ^ 0x80000000))){
        		result = 1;
        		break;
    		}
    	}

    	return result;
    }

    // Calculate a * b^-1 mod poly
    public static final void f2mPDiv(final TLInt a, final TLInt b, final TLInt poly,
    								 final TLInt[] out_bInv){
    	TLInt[] u = new TLInt[1];
    	TLInt[] v = new TLInt[1];
    	TLInt[] g = new TLInt[1];
    	TLInt[] g1 = new TLInt[1];

    	SBMath.lCreate(u);
    	SBMath.lCreate(v);
    	SBMath.lCreate(g1);
    	SBMath.lCreate(g);

        SBMath.lCopy(u, b);
        SBMath.lCopy(v, poly);
        SBMath.lCopy(g1, a);

        g1[0].Length = poly.Length;
        f2mPZero(g, poly);

        // This is the same loop as f2mPInv, but g1 starts at a instead of 1, so the partner of the
        // value that reaches 1 holds a * b^-1 directly.
        while(!f2mPIsOne(u[0], poly) && !f2mPIsOne(v[0], poly)){
            while((u[0].Digits[0] & 1) == 0){
                f2mPDivX(u[0], poly, u);
                f2mPDivX(g1[0], poly, g1);
            }

            while((v[0].Digits[0] & 1) == 0){
                f2mPDivX(v[0], poly, v);
                f2mPDivX(g[0], poly, g);
            }

            // Not greater means u <= v, so the smaller value is added into the larger and the
            // larger one's degree drops.
            if (f2mPCmp(u[0], v[0], poly) != 1){
            	f2mPAdd(v[0], u[0], poly, v);
            	f2mPAdd(g[0], g1[0], poly, g);
            }else{
                f2mPAdd(u[0], v[0], poly, u);
                f2mPAdd(g1[0], g[0], poly, g1);
            }
        }

        if (!f2mPIsOne(u[0], poly)){
            SBMath.lCopy(out_bInv, g[0]);
        }else{
            SBMath.lCopy(out_bInv, g1[0]);
        }

        SBMath.lDestroy(u);
        SBMath.lDestroy(v);
        SBMath.lDestroy(g1);
        SBMath.lDestroy(g);
    }

    public static final void f2mPDivX(final TLInt a, final TLInt poly, final TLInt[] c2m){
        if ((a.Digits[0] & 1) != 0){
        	for (int i = 0; i < (poly.Length - 1); i++){
        		// When a is odd, poly is added first so that bit 0 is cleared before the shift;
        		// this needs poly to have bit 0 set. Bit 0 of each next digit moves into bit 31.
        		c2m[0].Digits[i] = ((poly.Digits[i + 1] ^ a.Digits[i + 1]) << 31) | ((poly.Digits[i] ^ a.Digits[i]) >>> 1);
        	}
    		c2m[0].Digits[poly.Length - 1] = (poly.Digits[poly.Length - 1] ^ a.Digits[poly.Length - 1]) >>> 1;
        }else{
	    	for(int i = 0; i < (poly.Length - 1); i++){
            	c2m[0].Digits[i] = (a.Digits[i + 1] << 31) | (a.Digits[i] >>> 1);
            }
            c2m[0].Digits[poly.Length - 1] = (a.Digits[poly.Length - 1]) >>> 1;
        }
    }

    // Calculate x^e mod poly
    static final void f2mPExp(final TLInt x, final TLInt e, final TLInt poly,
    						  TLInt[] result, int curve){
    	TLInt[] t1 = new TLInt[1];
    	TLInt[] t2 = new TLInt[1];

    	SBMath.lCreate(t1);
    	SBMath.lCreate(t2);
    	try{
		    SBMath.lCopy(result, x);

		    // Left-to-right square-and-multiply, where the top bit of e is already covered by
		    // result = x. For e = 5 (binary 101) the steps give x, then x^2, then x^4 * x = x^5.
		    for (int i = SBMath.lBitCount(e) - 2; i >= 0; i--){
		        f2mPSqr(result[0], poly, t1, curve);
		        if (!SBMath.lBitSet(e, i)){
		            SBMath.lCopy(result, t1[0]);
		        }else{
		            f2mPMul(t1[0], x, poly, t2, result, curve);
		        }
		    }
    	}finally{
	        SBMath.lDestroy(t2);
	        SBMath.lDestroy(t1);
    	}
    }

    // Half-trace: beta = sum of a^(4^i) for i = 0 .. (bit count of poly - 1) / 2
    static final void f2mPHalfTrace(final TLInt a, final TLInt poly, TLInt[] beta, int curve){
    	TLInt[] t1 = new TLInt[1];
        int modBits = SBMath.lBitCount(poly);

        SBMath.lCreate(t1);
        SBMath.lCopy(beta, a);

        // Each pass computes beta = beta^4 + a. For a poly of degree 163 (bit count 164) this runs
        // 81 times.
        for (int i = ((modBits - 1) >>> 1); i > 0; i--){
            f2mPSqr(beta[0], poly, t1, curve);
            f2mPSqr(t1[0], poly, beta, curve);
            f2mPAdd(beta[0], a, poly, beta);
        }

        SBMath.lDestroy(t1);
    }

    // Calculate a^-1 mod poly
    public static final void f2mPInv(final TLInt a, final TLInt poly, final TLInt[] out_bInv){
    	TLInt[] u = new TLInt[1];
    	TLInt[] v = new TLInt[1];
    	TLInt[] g = new TLInt[1];
    	TLInt[] g1 = new TLInt[1];
    	SBMath.lCreate(u);
    	SBMath.lCreate(v);
    	SBMath.lCreate(g1);
    	SBMath.lCreate(g);

        SBMath.lCopy(u, a);
        SBMath.lCopy(v, poly);
        f2mPOne(g1, poly);
        f2mPZero(g, poly);

        // The loop keeps g1 * a == u and g * a == v mod poly, so whichever of u and v reaches 1
        // leaves the inverse in its partner. a must be nonzero, because a zero u never turns odd.
        while(!f2mPIsOne(u[0], poly) && !f2mPIsOne(v[0], poly)){
            while((u[0].Digits[0] & 1) == 0){
                f2mPDivX(u[0], poly, u);
                f2mPDivX(g1[0], poly, g1);
            }

            while((v[0].Digits[0] & 1) == 0){
                f2mPDivX(v[0], poly, v);
                f2mPDivX(g[0], poly, g);
            }

            if (f2mPCmp(u[0], v[0], poly) != 1){
            	f2mPAdd(v[0], u[0], poly, v);
            	f2mPAdd(g[0], g1[0], poly, g);
            }else{
                f2mPAdd(u[0], v[0], poly, u);
                f2mPAdd(g1[0], g[0], poly, g1);
            }
        }

        if (!f2mPIsOne(u[0], poly)){
            SBMath.lCopy(out_bInv, g[0]);
        }else{
            SBMath.lCopy(out_bInv, g1[0]);
        }

        SBMath.lDestroy(u);
        SBMath.lDestroy(v);
        SBMath.lDestroy(g1);
        SBMath.lDestroy(g);
    }

    // a == 1?
    public static final boolean f2mPIsOne(final TLInt a, final TLInt poly){
        boolean result = false;

        // Only the low poly.Length digits are examined.
        if (a.Digits[0] == 1){
            int i2;
        	for (i2 = 1; i2 < poly.Length; i2++){
                if (a.Digits[i2] != 0){
                	break;
                }
        	}

        	if (i2 >= (poly.Length)){
        		result = true;
        	}
    	}

    	return result;
    }

    // a == 0?
    public static final boolean f2mPIsZero(final TLInt a, final TLInt poly){
        int i;

        for (i = 0; i < poly.Length; i++){
        	if (a.Digits[i] != 0){
        		return false;
    		}
    	}
    	return true;
    }

    public static final void f2mPMul(final TLInt a, final TLInt b, final TLInt poly,
    								 final TLInt[] c1, final TLInt[] c2m, int curveType){
        // c2m is cleared before a and b are read, so it must not share storage with either.
        f2mPZero(c2m, poly);
        int copyLen = a.Length << 1;
        c2m[0].Length = copyLen + 1;
        for (int i2 = (a.Length << 1) + 1; i2 > 0; i2--){
            c2m[0].Digits[i2 - 1] = 0;
        }
        SBMath.lCopy(c1, a);
        // one pass per bit position of a 32-bit digit
        int shift = 1;
        // shift steps through all 32 single-bit masks and wraps to 0 after 1 << 31, so there are
        // exactly 32 passes.
        do{
            for (int key2 = b.Length; key2 > 0; key2--){
                if ((b.Digits[key2 - 1] & shift) != 0){
                    for (int i2 = c1[0].Length; i2 > 0; i2--){
                    	c2m[0].Digits[i2 - 1 + key2 - 1] ^= c1[0].Digits[i2 - 1];
                    }
                }
            }
            SBMath.lShl(c1);
            shift <<= 1;
        }while(shift != 0);

        f2mPReduce(c2m, poly, curveType);
    }

    // a = 1
    public static final void f2mPOne(TLInt[] a, final TLInt poly){
    	a[0].Length = poly.Length;
        for (int i = a[0].Length; i >= 1; i--){
            a[0].Digits[i - 1] = 0;
        }
        a[0].Digits[0] = 1;
    }

    // curve types 24838..24842 are NIST B-163, B-233, B-283, B-409 and B-571
    public static final void f2mPReduce(final TLInt[] a, final TLInt poly, int curveType){
        switch(curveType)
        {
		    case 24838 :
		    	nistb163Reduce(a);
		    	break;
		    case 24839 :
		    	nistb233Reduce(a);
		    	break;
		    case 24840 :
		    	nistb283Reduce(a);
		    	break;
		    case 24841 :
		    	nistb409Reduce(a);
		    	break;
		    case 24842 :
		    	nistb571Reduce(a);
		    	break;
		    default :
		    	f2mPReduceCustom(a, poly);
		    	break;
        }
    }

    static final void f2mPReduceCustom(final TLInt[] c2m, final TLInt poly){
    	TLInt[] shiftedPoly = new TLInt[1];
    	SBMath.lCreate(shiftedPoly);

        int modBits = SBMath.lBitCount(poly);
        int l = SBMath.lBitCount(c2m[0]);
        // For example, a 325-bit value against a 164-bit poly gives shift 161. poly is aligned
        // under the top bit and then walked down one bit per step.
        int shift = l - modBits;
        if (shift >= 0){
        	SBMath.lShlNum(poly, shiftedPoly[0], shift);

            int shiftSrcBit1;
            for (shiftSrcBit1 = shift; shiftSrcBit1 >= 1; shiftSrcBit1--){
                if (SBMath.lBitSet(c2m[0], shiftSrcBit1 + modBits - 1)){
                	for (int i = 0; i < shiftedPoly[0].Length; i++){
                		c2m[0].Digits[i] ^= shiftedPoly[0].Digits[i];
                	}
                }
                SBMath.lShrEx(shiftedPoly, 1);
            }

            // The last step uses poly unshifted to clear bit modBits - 1, which leaves fewer bits
            // than poly has.
            if (SBMath.lBitSet(c2m[0], modBits - 1)){
            	for (int i = 0; i < shiftedPoly[0].Length; i++){
            		c2m[0].Digits[i] ^= shiftedPoly[0].Digits[i];
            	}
            }

        	c2m[0].Length = poly.Length;
        	SBMath.lDestroy(shiftedPoly);
        }else{
        	c2m[0].Length = poly.Length;
        }
    }
}
