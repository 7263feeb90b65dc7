package ObnoRix.Base;

/**
 * Affine elliptic curve point arithmetic. The ecpf2mP methods work over a binary field with
 * modulus Prime, on the curve Y^2 + XY = X^3 + AX^2 + B. A point whose X has Length 0 is the point
 * at infinity; its Y is then left as it was.
 */
public final class SBECMath {


	/**
	 * True when Y^2 equals X^3 + A*X + B modulo Prime. Example: Prime 97, A 2, B 3, point (3, 6)
	 * gives 27 + 6 + 3 = 36 and 6^2 = 36, so true. t2 and t3 are only scratch for the
	 * multiplications.
	 */
	public static final boolean ecpFpPointOnCurve(TLInt X, TLInt Y, TLInt A, TLInt B, TLInt Prime, int macLoop) {
	TLInt[] t1a = new TLInt[1];
	SBMath.lCreate(t1a);
		TLInt t1 = t1a[0];
		TLInt[] t2a = new TLInt[1];
	SBMath.lCreate(t2a);
		TLInt t2 = t2a[0];
		TLInt[] t3a = new TLInt[1];
	SBMath.lCreate(t3a);
		TLInt t3 = t3a[0];
		TLInt[] t4a = new TLInt[1];
	SBMath.lCreate(t4a);
		TLInt t4 = t4a[0];
		try {
			{ TLInt[] _t = new TLInt[] {t1}; fpSqr(X, Prime, t2, t3, _t, macLoop);		t1 = _t[0];}
			{ TLInt[] _t = new TLInt[] {t4}; fpMul(t1, X, Prime, t2, t3, _t, macLoop);		t4 = _t[0];}
			{ TLInt[] _t = new TLInt[] {t1}; fpMul(X, A, Prime, t2, t3, _t, macLoop);		t1 = _t[0];}
			{ TLInt[] _t = new TLInt[] {t1}; fpAdd(t1, t4, Prime, _t);		t1 = _t[0];}
			{ TLInt[] _t = new TLInt[] {t1}; fpAdd(t1, B, Prime, _t);		t1 = _t[0];}
			{ TLInt[] _t = new TLInt[] {t4}; fpSqr(Y, Prime, t2, t3, _t, macLoop);		t4 = _t[0];}
			return (fpCmp(t1, t4, Prime) == 0);
		}
		finally {
			{ TLInt[] _t = new TLInt[] {t1}; SBMath.lDestroy( _t);		t1 = _t[0];}
			{ TLInt[] _t = new TLInt[] {t2}; SBMath.lDestroy( _t);		t2 = _t[0];}
			{ TLInt[] _t = new TLInt[] {t3}; SBMath.lDestroy( _t);		t3 = _t[0];}
			{ TLInt[] _t = new TLInt[] {t4}; SBMath.lDestroy( _t);		t4 = _t[0];}
		}
	}


	/**
	 * If either input is at infinity, the result is a copy of the other. X1 and Y1 are read again
	 * after X3[0] and Y3[0] are written, so Exp passes separate temporaries as outputs.
	 */
	public static final void ecpf2mPAdd(TLInt X1, TLInt Y1, TLInt X2, TLInt Y2, TLInt A, TLInt B, TLInt Prime, TLInt[] X3, TLInt[] Y3, int macLoop) {
		if (X2.Length == 0) {
			{ TLInt[] _t = new TLInt[] {X3[0]}; SBMath.lCopy(_t, X1);		X3[0] = _t[0];}
			{ TLInt[] _t = new TLInt[] {Y3[0]}; SBMath.lCopy(_t, Y1);		Y3[0] = _t[0];}
			return;
		}
		if (X1.Length == 0) {
			{ TLInt[] _t = new TLInt[] {X3[0]}; SBMath.lCopy(_t, X2);		X3[0] = _t[0];}
			{ TLInt[] _t = new TLInt[] {Y3[0]}; SBMath.lCopy(_t, Y2);		Y3[0] = _t[0];}
			return;
		}
		TLInt[] Ca = new TLInt[1];
	SBMath.lCreate(Ca);
		TLInt C = Ca[0];
		TLInt[] Da = new TLInt[1];
	SBMath.lCreate(Da);
		TLInt D = Da[0];
		TLInt[] Ea = new TLInt[1];
	SBMath.lCreate(Ea);
		TLInt E = Ea[0];
		TLInt[] Fa = new TLInt[1];
	SBMath.lCreate(Fa);
		TLInt F = Fa[0];
		int Ar;
		Ar = f2mPCmp(X1, X2, Prime);
		// For distinct X, slope E = (Y1 + Y2) / (X1 + X2), X3 = E^2 + E + X1 + X2 + A, and Y3 =
		// E*(X1 + X3) + X3 + Y1. The product lands in Y3[0]; F is scratch for the multiply.
		if (Ar != 0) {
			{ TLInt[] _t = new TLInt[] {C}; f2mPAdd(X1, X2, Prime, _t);		C = _t[0];}
			{ TLInt[] _t = new TLInt[] {D}; f2mPAdd(Y1, Y2, Prime, _t);		D = _t[0];}
			{ TLInt[] _t = new TLInt[] {E}; f2mPDiv(D, C, Prime, _t);		E = _t[0];}
			{ TLInt[] _t = new TLInt[] {X3[0]}; f2mPSqr(E, Prime, _t, macLoop);		X3[0] = _t[0];}
			{ TLInt[] _t = new TLInt[] {X3[0]}; f2mPAdd(X3[0], E, Prime, _t);		X3[0] = _t[0];}
			{ TLInt[] _t = new TLInt[] {X3[0]}; f2mPAdd(X3[0], C, Prime, _t);		X3[0] = _t[0];}
			{ TLInt[] _t = new TLInt[] {X3[0]}; f2mPAdd(X3[0], A, Prime, _t);		X3[0] = _t[0];}
			{ TLInt[] _t = new TLInt[] {C}; f2mPAdd(X1, X3[0], Prime, _t);		C = _t[0];}
			{ TLInt[] _t = new TLInt[] {F}; f2mPMul(E, C, Prime, _t, Y3, macLoop);		F = _t[0];}
			{ TLInt[] _t = new TLInt[] {Y3[0]}; f2mPAdd(Y3[0], X3[0], Prime, _t);		Y3[0] = _t[0];}
			{ TLInt[] _t = new TLInt[] {Y3[0]}; f2mPAdd(Y3[0], Y1, Prime, _t);		Y3[0] = _t[0];}
		}
		else if (f2mPCmp(Y1, Y2, Prime) != 0) {
			// P + (-P) gives the point at infinity
			X3[0].Length = 0;
		}
		else {
			{ TLInt[] _t = new TLInt[] {X3[0]}; TLInt[] _u = new TLInt[] {Y3[0]}; ecpf2mPDouble(X1, Y1, A, B, Prime, _t, _u, macLoop);		X3[0] = _t[0];Y3[0] = _u[0];}
		}
		{ TLInt[] _t = new TLInt[] {C}; SBMath.lDestroy( _t);		C = _t[0];}
		{ TLInt[] _t = new TLInt[] {D}; SBMath.lDestroy( _t);		D = _t[0];}
		{ TLInt[] _t = new TLInt[] {E}; SBMath.lDestroy( _t);		E = _t[0];}
		{ TLInt[] _t = new TLInt[] {F}; SBMath.lDestroy( _t);		F = _t[0];}
	}


	/**
	 * Recovers Y from X and one bit, which must be 0 or 1. Returns false and leaves Y[0] untouched
	 * when no curve point has this X.
	 */
	public static final boolean ecpf2mPDecompress(int bit, TLInt X, TLInt A, TLInt B, TLInt Prime, TLInt[] Y, int macLoop) {
		boolean result;
		if (!f2mPIsZero(X, Prime)) {
			TLInt[] t1a = new TLInt[1];
	SBMath.lCreate(t1a);
		TLInt t1 = t1a[0];
		TLInt[] t2a = new TLInt[1];
	SBMath.lCreate(t2a);
		TLInt t2 = t2a[0];
		TLInt[] t3a = new TLInt[1];
	SBMath.lCreate(t3a);
		TLInt t3 = t3a[0];
		TLInt[] t4a = new TLInt[1];
	SBMath.lCreate(t4a);
		TLInt t4 = t4a[0];
			// Substituting Y = X*z turns the curve equation into z^2 + z = X + A + B/X^2, which is
			// solved for z.
			try {
				{ TLInt[] _t = new TLInt[] {t1}; f2mPInv(X, Prime, _t);		t1 = _t[0];}
				{ TLInt[] _t = new TLInt[] {t2}; f2mPSqr(t1, Prime, _t, macLoop);		t2 = _t[0];}
				{ TLInt[] _t = new TLInt[] {t3}; TLInt[] _u = new TLInt[] {t1}; f2mPMul(t2, B, Prime, _t, _u, macLoop);		t3 = _t[0];t1 = _u[0];}
				{ TLInt[] _t = new TLInt[] {t1}; f2mPAdd(t1, A, Prime, _t);		t1 = _t[0];}
				{ TLInt[] _t = new TLInt[] {t1}; f2mPAdd(t1, X, Prime, _t);		t1 = _t[0];}
				{ TLInt[] _t = new TLInt[] {t2}; result = f2mPSolveQE(t1, Prime, _t, macLoop);		t2 = _t[0];}
				if (result) {
					// The two roots z and z + 1 differ only in bit 0, so bit picks one before Y =
					// z*X.
					if ((t2.Digits[0] & 1) != bit) {
						{ TLInt[] _t = new TLInt[] {t1}; f2mPOne(_t, Prime);		t1 = _t[0];}
						{ TLInt[] _t = new TLInt[] {t2}; f2mPAdd(t2, t1, Prime, _t);		t2 = _t[0];}
						{ TLInt[] _t = new TLInt[] {t3}; f2mPMul(t2, X, Prime, _t, Y, macLoop);		t3 = _t[0];}
					}
					else {
						{ TLInt[] _t = new TLInt[] {t3}; f2mPMul(t2, X, Prime, _t, Y, macLoop);		t3 = _t[0];}
					}
				}
			}
			finally {
				{ TLInt[] _t = new TLInt[] {t1}; SBMath.lDestroy( _t);		t1 = _t[0];}
				{ TLInt[] _t = new TLInt[] {t2}; SBMath.lDestroy( _t);		t2 = _t[0];}
				{ TLInt[] _t = new TLInt[] {t3}; SBMath.lDestroy( _t);		t3 = _t[0];}
				{ TLInt[] _t = new TLInt[] {t4}; SBMath.lDestroy( _t);		t4 = _t[0];}
			}
		}
		else {
			// With X zero the equation reduces to Y^2 = B. Squaring is one-to-one in a binary
			// field, so this branch always returns true and ignores bit.
			TLInt[] c = new TLInt[1];
	SBMath.lCreate(c);
		TLInt C = c[0];
			try {
				{ TLInt[] _t = new TLInt[] {C}; SBMath.lShlEx(_t, SBMath.lBitCount(Prime) - 1);		C = _t[0];}
				{ TLInt[] _t = new TLInt[] {Y[0]}; f2mPExp(B, C, Prime, _t, macLoop);		Y[0] = _t[0];}
				result = true;
			}
			finally {
				{ TLInt[] _t = new TLInt[] {C}; SBMath.lDestroy( _t);		C = _t[0];}
			}
		}
		return result;
	}


	/**
	 * With l = X + Y/X, X3 = l^2 + l + A and Y3 = X^2 + l*X3 + X3. D holds l*X3 and E is scratch.
	 */
	public static final void ecpf2mPDouble(TLInt X, TLInt Y, TLInt A, TLInt B, TLInt Prime, TLInt[] X3, TLInt[] Y3, int macLoop) {
		// X must be nonzero for the division by X.
		if (X.Length != 0 && !f2mPIsZero(X, Prime)) {
			TLInt[] Ca = new TLInt[1];
	SBMath.lCreate(Ca);
		TLInt C = Ca[0];
		TLInt[] Da = new TLInt[1];
	SBMath.lCreate(Da);
		TLInt D = Da[0];
		TLInt[] Ea = new TLInt[1];
	SBMath.lCreate(Ea);
		TLInt E = Ea[0];
			{ TLInt[] _t = new TLInt[] {C}; f2mPDiv(Y, X, Prime, _t);		C = _t[0];}
			{ TLInt[] _t = new TLInt[] {C}; f2mPAdd(X, C, Prime, _t);		C = _t[0];}
			{ TLInt[] _t = new TLInt[] {D}; f2mPSqr(C, Prime, _t, macLoop);		D = _t[0];}
			{ TLInt[] _t = new TLInt[] {X3[0]}; f2mPAdd(C, D, Prime, _t);		X3[0] = _t[0];}
			{ TLInt[] _t = new TLInt[] {X3[0]}; f2mPAdd(X3[0], A, Prime, _t);		X3[0] = _t[0];}
			{ TLInt[] _t = new TLInt[] {Y3[0]}; f2mPSqr(X, Prime, _t, macLoop);		Y3[0] = _t[0];}
			{ TLInt[] _t = new TLInt[] {E}; TLInt[] _u = new TLInt[] {D}; f2mPMul(C, X3[0], Prime, _t, _u, macLoop);		E = _t[0];D = _u[0];}
			{ TLInt[] _t = new TLInt[] {Y3[0]}; f2mPAdd(Y3[0], D, Prime, _t);		Y3[0] = _t[0];}
			{ TLInt[] _t = new TLInt[] {Y3[0]}; f2mPAdd(Y3[0], X3[0], Prime, _t);		Y3[0] = _t[0];}
			{ TLInt[] _t = new TLInt[] {C}; SBMath.lDestroy( _t);		C = _t[0];}
			{ TLInt[] _t = new TLInt[] {D}; SBMath.lDestroy( _t);		D = _t[0];}
			{ TLInt[] _t = new TLInt[] {E}; SBMath.lDestroy( _t);		E = _t[0];}
		}
		else {
			// doubling the point at infinity or a point with X = 0 gives the point at infinity
			X3[0].Length = 0;
		}
	}


	/**
	 * Multiplies (X, Y) by Exp with left-to-right double-and-add, starting from infinity. Example:
	 * Exp 5 (binary 101) gives Z = 2P after bit 2 and 4P after bit 1, and bit 0 adds P for 5P.
	 */
	public static final void ecpf2mPExp(TLInt X, TLInt Y, TLInt A, TLInt B, TLInt Prime, TLInt Exp, TLInt[] X3, TLInt[] Y3, int macLoop) {
		TLInt[] Zxa = new TLInt[1];
	SBMath.lCreate(Zxa);
		TLInt Zx = Zxa[0];
		TLInt[] Zya = new TLInt[1];
	SBMath.lCreate(Zya);
		TLInt Zy = Zya[0];
		TLInt[] Txa = new TLInt[1];
	SBMath.lCreate(Txa);
		TLInt Tx = Txa[0];
		TLInt[] Tya = new TLInt[1];
	SBMath.lCreate(Tya);
		TLInt Ty = Tya[0];
		{ TLInt[] _t = new TLInt[] {Zx}; _t[0].Length = 0; Zx = _t[0];}
		// double-and-add over the exponent bits from the top one down to bit 1
		int i = SBMath.lBitCount(Exp) - 1;
		if (i >= 1) {
			// This cancels the decrement at the loop top, so the first pass handles the top bit.
			// When Exp has no bit above bit 0 the loop is skipped.
			i++;
			do {
				i--;
				if (!SBMath.lBitSet(Exp, i)) {
					{ TLInt[] _t = new TLInt[] {Tx}; SBMath.lCopy(_t, Zx);		Tx = _t[0];}
					{ TLInt[] _t = new TLInt[] {Ty}; SBMath.lCopy(_t, Zy);		Ty = _t[0];}
				}
				else {
					{ TLInt[] _t = new TLInt[] {Tx}; TLInt[] _u = new TLInt[] {Ty}; ecpf2mPAdd(Zx, Zy, X, Y, A, B, Prime, _t, _u, macLoop);		Tx = _t[0];Ty = _u[0];}
				}
				{ TLInt[] _t = new TLInt[] {Zx}; TLInt[] _u = new TLInt[] {Zy}; ecpf2mPDouble(Tx, Ty, A, B, Prime, _t, _u, macLoop);		Zx = _t[0];Zy = _u[0];}
			}
			while (i > 1);
		}
		// Bit 0 gets an add but no doubling.
		if (SBMath.lBitSet(Exp, 0)) {
			{ TLInt[] _t = new TLInt[] {Tx}; TLInt[] _u = new TLInt[] {Ty}; ecpf2mPAdd(Zx, Zy, X, Y, A, B, Prime, _t, _u, macLoop);		Tx = _t[0];Ty = _u[0];}
			{ TLInt[] _t = new TLInt[] {Zx}; SBMath.lCopy(_t, Tx);		Zx = _t[0];}
			{ TLInt[] _t = new TLInt[] {Zy}; SBMath.lCopy(_t, Ty);		Zy = _t[0];}
		}
		{ TLInt[] _t = new TLInt[] {X3[0]}; SBMath.lCopy(_t, Zx);		X3[0] = _t[0];}
		{ TLInt[] _t = new TLInt[] {Y3[0]}; SBMath.lCopy(_t, Zy);		Y3[0] = _t[0];}
		{ TLInt[] _t = new TLInt[] {Zx}; SBMath.lDestroy( _t);		Zx = _t[0];}
		{ TLInt[] _t = new TLInt[] {Zy}; SBMath.lDestroy( _t);		Zy = _t[0];}
		{ TLInt[] _t = new TLInt[] {Tx}; SBMath.lDestroy( _t);		Tx = _t[0];}
		{ TLInt[] _t = new TLInt[] {Ty}; SBMath.lDestroy( _t);		Ty = _t[0];}
	}

}
