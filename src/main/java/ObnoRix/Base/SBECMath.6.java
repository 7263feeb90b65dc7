package ObnoRix.Base;

// Field arithmetic helpers on multi-precision values for elliptic curves over
// binary fields (f2m) and prime fields (fp): squaring, quadratic equation
// solving, addition, comparison, halving, exponentiation, inversion and division.
public final class SBECMath {
    /**
     * Indexed by a byte value; entries must fit in 16 bits because two of them are combined per
     * result digit with a shift of 16.
     */
    static int[] F2M_SQR_TABLE = new int[256];

    // Solves z^2 + z = a in the binary field defined by poly and stores a root in result[0].
    static final boolean f2mPSolveQE(TLInt a, TLInt poly, TLInt[] result, int reduction) {
        try {
            // The degree is one less than lBitCount(poly); its parity selects the method.
            int degree = SBMath.lBitCount(poly) - 1;
            boolean solved;
            if ((degree & 1) != 1) {
                TLInt[] rndRef = new TLInt[1];
                SBMath.lCreate(rndRef);
                TLInt rnd = rndRef[0];
                TLInt[] t1Ref = new TLInt[1];
                SBMath.lCreate(t1Ref);
                TLInt t1 = t1Ref[0];
                TLInt[] sqrRef = new TLInt[1];
                SBMath.lCreate(sqrRef);
                TLInt sqr = sqrRef[0];
                TLInt[] t2Ref = new TLInt[1];
                SBMath.lCreate(t2Ref);
                TLInt t2 = t2Ref[0];
                TLInt[] zRef = new TLInt[1];
                SBMath.lCreate(zRef);
                TLInt z = zRef[0];
                TLInt[] wRef = new TLInt[1];
                SBMath.lCreate(wRef);
                TLInt w = wRef[0];
                try {
                    // Even degree: randomized search. w ends up as the trace of a,
                    // which must be zero for a root to exist; the search is repeated
                    // while z^2 + z vanishes.
                    while (true) {
                        // rnd is reduced so that it is an element of the field defined by poly.
                        SBMath.lGenerate(rndRef, poly.Length);
                        rnd = rndRef[0];
                        f2mPReduce(rndRef, poly, reduction);
                        rnd = rndRef[0];
                        f2mPZero(zRef, poly);
                        z = zRef[0];
                        SBMath.lCopy(wRef, a);
                        w = wRef[0];
                        // Each pass sets z = z^2 + rnd·w^2 and w = w^2 + a, with w^2 taken from
                        // the previous w.
                        for (int k = 1; k < degree; k++) {
                            f2mPSqr(w, poly, sqrRef, reduction);
                            sqr = sqrRef[0];
                            f2mPMul(rnd, sqr, poly, t1Ref, t2Ref, reduction);
                            t1 = t1Ref[0];
                            t2 = t2Ref[0];
                            f2mPSqr(z, poly, t1Ref, reduction);
                            t1 = t1Ref[0];
                            f2mPAdd(t2, t1, poly, zRef);
                            z = zRef[0];
                            f2mPAdd(sqr, a, poly, wRef);
                            w = wRef[0];
                        }
                        // A nonzero trace means no root exists; false is returned and result[0] is
                        // left untouched.
                        if (!f2mPIsZero(w, poly)) {
                            solved = false;
                            break;
                        }
                        f2mPSqr(z, poly, t1Ref, reduction);
                        t1 = t1Ref[0];
                        f2mPAdd(t1, z, poly, t1Ref);
                        t1 = t1Ref[0];
                        // z^2 + z is zero only for z equal to 0 or 1, so a fresh random value is
                        // drawn and the pass repeated.
                        if (f2mPIsZero(t1, poly)) {
                            continue;
                        }
                        // lCopy may put a different object in the holder, so result[0] is reloaded
                        // from it.
                        TLInt[] resultRef = {result[0]};
                        SBMath.lCopy(resultRef, z);
                        result[0] = resultRef[0];
                        solved = true;
                        break;
                    }
                } finally {
                    SBMath.lDestroy(new TLInt[]{w});
                    SBMath.lDestroy(new TLInt[]{z});
                    SBMath.lDestroy(new TLInt[]{t2});
                    SBMath.lDestroy(new TLInt[]{sqr});
                    SBMath.lDestroy(new TLInt[]{t1});
                    SBMath.lDestroy(new TLInt[]{rnd});
                }
                return solved;
            }
            TLInt[] halfTraceRef = new TLInt[1];
            SBMath.lCreate(halfTraceRef);
            TLInt halfTrace = halfTraceRef[0];
            TLInt[] checkRef = new TLInt[1];
            SBMath.lCreate(checkRef);
            TLInt check = checkRef[0];
            try {
                // Odd degree: the half-trace of a is the candidate root.
                f2mPHalfTrace(a, poly, halfTraceRef, reduction);
                halfTrace = halfTraceRef[0];
                f2mPSqr(halfTrace, poly, checkRef, reduction);
                check = checkRef[0];
                f2mPAdd(check, halfTrace, poly, checkRef);
                check = checkRef[0];
                // A mismatch means a has no root; false is returned and result[0] is left
                // untouched.
                if (f2mPCmp(a, check, poly) != 0) {
                    solved = false;
                } else {
                    TLInt[] resultRef = {result[0]};
                    SBMath.lCopy(resultRef, halfTrace);
                    result[0] = resultRef[0];
                    solved = true;
                }
            } finally {
                SBMath.lDestroy(new TLInt[]{check});
                SBMath.lDestroy(new TLInt[]{halfTrace});
            }
            return solved;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    public static final void f2mPSqr(TLInt a, TLInt poly, TLInt[] result, int reduction) {
        // result[0] needs room for twice a.Length digits before reduction. Source digit k fills
        // result digit 2k from its low two bytes and 2k+1 from its high two bytes.
        result[0].Length = a.Length << 1;
        int last = a.Length - 1;
        // Squaring spreads the bits of each byte over 16 bits via the lookup table
        for (int k = 0; k <= last; k++) {
            int digit = a.Digits[k];
            result[0].Digits[k << 1] = F2M_SQR_TABLE[digit & 0xff] | F2M_SQR_TABLE[digit >>> 8 & 0xff] << 16;
            digit = a.Digits[k];
            result[0].Digits[(k << 1) + 1] = F2M_SQR_TABLE[digit >>> 16 & 0xff] | F2M_SQR_TABLE[digit >>> 24 & 0xff] << 16;
        }
        TLInt[] resultRef = {result[0]};
        f2mPReduce(resultRef, poly, reduction);
        result[0] = resultRef[0];
    }

    public static final void f2mPZero(TLInt[] result, TLInt poly) {
        // result[0] must already hold at least poly.Length digits.
        result[0].Length = poly.Length;
        int count = result[0].Length;
        for (int k = 0; k < count; k++) {
            result[0].Digits[k] = 0;
        }
    }

    public static final void fpAdd(TLInt a, TLInt b, TLInt modulus, TLInt[] result) {
        int count = modulus.Length;
        int carry = 0;
        // Adds in 31-bit parts so that the carry out of each 32-bit digit can be recovered
        for (int k = 0; k < count; k++) {
            // Example: digits 0xFFFFFFFF and 0x00000001 with carry 0 give low 0x80000000 and high
            // 2, so the digit is 0 and carry is 1.
            int low = carry + ((a.Digits[k] & Integer.MAX_VALUE) + (b.Digits[k] & Integer.MAX_VALUE));
            int high = (low >>> 31) + ((a.Digits[k] >>> 31) + (b.Digits[k] >>> 31));
            result[0].Digits[k] = low & Integer.MAX_VALUE | high << 31;
            carry = high >>> 1;
        }
        // One subtraction brings the sum below modulus only when both inputs are already below it.
        if (carry != 0 || fpCmp(result[0], modulus, modulus) >= 0) {
            // When carry was set, the borrow out of the top digit is dropped here and cancels the
            // lost carry.
            int borrow = 0;
            for (int k = 0; k < count; k++) {
                int digit = modulus.Digits[k];
                // Flipping the sign bit gives an unsigned comparison
                if (borrow == 0) {
                    if ((result[0].Digits[k] ^ Integer.MIN_VALUE) < (digit ^ Integer.MIN_VALUE)) {
                        // borrow is only ever 0 or -1.
                        borrow ^= -1;
                    }
                    result[0].Digits[k] -= digit;
                } else {
                    if ((result[0].Digits[k] ^ Integer.MIN_VALUE) > (digit ^ Integer.MIN_VALUE)) {
                        borrow = 0;
                    }
                    result[0].Digits[k] = result[0].Digits[k] - digit - 1;
                }
            }
        }
        result[0].Length = modulus.Length;
    }

    public static final int fpCmp(TLInt a, TLInt b, TLInt modulus) {
        // Unsigned comparison of the digits, most significant first
        for (int k = modulus.Length - 1; k >= 0; k--) {
            // Returns the sign of a - b over the low modulus.Length digits only; any higher digits
            // are ignored.
            if ((b.Digits[k] ^ Integer.MIN_VALUE) > (a.Digits[k] ^ Integer.MIN_VALUE)) {
                return -1;
            }
            if ((b.Digits[k] ^ Integer.MIN_VALUE) < (a.Digits[k] ^ Integer.MIN_VALUE)) {
                return 1;
            }
        }
        return 0;
    }

    // Computes a / b modulo modulus with the binary extended Euclidean algorithm.
    public static final void fpDiv(TLInt a, TLInt b, TLInt modulus, TLInt[] result, int mode) {
        TLInt[] uRef = new TLInt[1];
        SBMath.lCreate(uRef);
        TLInt[] vRef = new TLInt[1];
        SBMath.lCreate(vRef);
        TLInt[] x1Ref = new TLInt[1];
        SBMath.lCreate(x1Ref);
        TLInt[] x2Ref = new TLInt[1];
        SBMath.lCreate(x2Ref);
        SBMath.lCopy(uRef, b);
        TLInt u = uRef[0];
        SBMath.lCopy(vRef, modulus);
        TLInt v = vRef[0];
        SBMath.lCopy(x1Ref, a);
        TLInt x1 = x1Ref[0];
        fpZero(x2Ref, modulus);
        TLInt x2 = x2Ref[0];
        // Invariants: x1·b ≡ a·u and x2·b ≡ a·v (mod modulus), so when u or v reaches one the
        // matching x holds a / b. b must be coprime to the odd modulus; with b zero, halving keeps
        // u even and the first inner loop would not end.
        while (!fpIsOne(u, modulus) && !fpIsOne(v, modulus)) {
            while ((u.Digits[0] & 1) == 0) {
                fpDiv2(u, modulus, uRef);
                u = uRef[0];
                fpDiv2(x1, modulus, x1Ref);
                x1 = x1Ref[0];
            }
            while ((v.Digits[0] & 1) == 0) {
                fpDiv2(v, modulus, vRef);
                v = vRef[0];
                fpDiv2(x2, modulus, x2Ref);
                x2 = x2Ref[0];
            }
            // After the halving loops u and v are both odd, so their difference is even and the
            // next pass halves it again.
            if (fpCmp(u, v, modulus) < 0) {
                fpSub(v, u, modulus, vRef);
                v = vRef[0];
                fpSub(x2, x1, modulus, x2Ref);
                x2 = x2Ref[0];
            } else {
                fpSub(u, v, modulus, uRef);
                u = uRef[0];
                fpSub(x1, x2, modulus, x1Ref);
                x1 = x1Ref[0];
            }
        }
        // Whichever of u and v reached one selects x1 or x2.
        if (fpIsOne(u, modulus)) {
            TLInt[] resultRef = {result[0]};
            SBMath.lCopy(resultRef, x1);
            result[0] = resultRef[0];
        } else {
            TLInt[] resultRef = {result[0]};
            SBMath.lCopy(resultRef, x2);
            result[0] = resultRef[0];
        }
        result[0].Length = modulus.Length;
        SBMath.lDestroy(new TLInt[]{u});
        SBMath.lDestroy(new TLInt[]{v});
        SBMath.lDestroy(new TLInt[]{x1});
        SBMath.lDestroy(new TLInt[]{x2});
    }

    // Halves a modulo the odd modulus.
    public static final void fpDiv2(TLInt a, TLInt modulus, TLInt[] result) {
        if ((a.Digits[0] & 1) == 0) {
            int last = modulus.Length - 1;
            // Ascending order lets result be the same object as a, since each digit is read before
            // it is overwritten.
            for (int k = 0; k < last; k++) {
                result[0].Digits[k] = a.Digits[k] >>> 1 | a.Digits[k + 1] << 31;
            }
            result[0].Digits[last] = a.Digits[last] >>> 1;
        } else {
            // An odd value is made even by adding the modulus; the carry becomes the top bit
            int count = modulus.Length;
            int carry = 0;
            for (int k = 0; k < count; k++) {
                int low = carry + ((a.Digits[k] & Integer.MAX_VALUE) + (modulus.Digits[k] & Integer.MAX_VALUE));
                int high = (low >>> 31) + ((a.Digits[k] >>> 31) + (modulus.Digits[k] >>> 31));
                result[0].Digits[k] = low & Integer.MAX_VALUE | high << 31;
                carry = high >>> 1;
            }
            // result needs modulus.Length + 1 digits of storage; the extra digit holds the carry
            // and lies outside the final Length.
            result[0].Digits[count] = carry;
            for (int k = 0; k < count; k++) {
                result[0].Digits[k] = result[0].Digits[k + 1] << 31 | result[0].Digits[k] >>> 1;
            }
        }
        result[0].Length = modulus.Length;
    }

    static final void fpExp(TLInt base, TLInt exponent, TLInt modulus, TLInt[] result) {
        TLInt[] resultRef = {result[0]};
        SBMath.lmModPower(base, exponent, modulus, resultRef, new TSBMathProgressFunc(), null, false);
        result[0] = resultRef[0];
        // Pad the result with zero digits up to the modulus length
        int count = modulus.Length;
        for (int k = result[0].Length; k < count; k++) {
            result[0].Digits[k] = 0;
        }
        result[0].Length = modulus.Length;
    }

    public static final void fpInt(TLInt[] result, TLInt modulus, int value) {
        result[0].Length = modulus.Length;
        int count = result[0].Length;
        for (int k = 1; k < count; k++) {
            result[0].Digits[k] = 0;
        }
        // value fills the lowest digit unreduced; a negative int becomes a digit with its top bit
        // set.
        result[0].Digits[0] = value;
    }

    // Computes the inverse of a modulo modulus with the binary extended Euclidean algorithm.
    public static final void fpInv(TLInt a, TLInt modulus, TLInt[] result, int mode) {
        TLInt[] uRef = new TLInt[1];
        SBMath.lCreate(uRef);
        TLInt[] vRef = new TLInt[1];
        SBMath.lCreate(vRef);
        TLInt[] x1Ref = new TLInt[1];
        SBMath.lCreate(x1Ref);
        TLInt[] x2Ref = new TLInt[1];
        SBMath.lCreate(x2Ref);
        SBMath.lCopy(uRef, a);
        TLInt u = uRef[0];
        SBMath.lCopy(vRef, modulus);
        TLInt v = vRef[0];
        fpOne(x1Ref, modulus);
        TLInt x1 = x1Ref[0];
        fpZero(x2Ref, modulus);
        TLInt x2 = x2Ref[0];
        // Invariants: x1·a ≡ u and x2·a ≡ v (mod modulus). x1 starts at one, so this is fpDiv with
        // a numerator of one. a must be coprime to the odd modulus.
        while (!fpIsOne(u, modulus) && !fpIsOne(v, modulus)) {
            while ((u.Digits[0] & 1) == 0) {
                fpDiv2(u, modulus, uRef);
                u = uRef[0];
                fpDiv2(x1, modulus, x1Ref);
                x1 = x1Ref[0];
            }
            while ((v.Digits[0] & 1) == 0) {
                fpDiv2(v, modulus, vRef);
                v = vRef[0];
                fpDiv2(x2, modulus, x2Ref);
                x2 = x2Ref[0];
            }
            if (fpCmp(u, v, modulus) < 0) {
                fpSub(v, u, modulus, vRef);
                v = vRef[0];
                fpSub(x2, x1, modulus, x2Ref);
                x2 = x2Ref[0];
            } else {
                fpSub(u, v, modulus, uRef);
                u = uRef[0];
                fpSub(x1, x2, modulus, x1Ref);
                x1 = x1Ref[0];
            }
        }
        if (fpIsOne(u, modulus)) {
            TLInt[] resultRef = {result[0]};
            SBMath.lCopy(resultRef, x1);
            result[0] = resultRef[0];
        } else {
            TLInt[] resultRef = {result[0]};
            SBMath.lCopy(resultRef, x2);
            result[0] = resultRef[0];
        }
        result[0].Length = modulus.Length;
        SBMath.lDestroy(new TLInt[]{u});
        SBMath.lDestroy(new TLInt[]{v});
        SBMath.lDestroy(new TLInt[]{x1});
        SBMath.lDestroy(new TLInt[]{x2});
    }
}
