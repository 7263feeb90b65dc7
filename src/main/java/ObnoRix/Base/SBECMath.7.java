package ObnoRix.Base;

public final class SBECMath {
  public static final boolean fpIsOne(TLInt a, TLInt FP)
  {
    // Only the first FP.Length digits are compared, so a must already be reduced and padded to
    // that length.
    int i = 0;
    if (a.Digits[0] != 1)
      return false;
    if(FP.Length < 2)
        return true;
    for(i = 1; i < FP.Length; i++) {
        if(a.Digits[i] != 0x00)
            return false;
    }
    return true;
  }

    public static final boolean fpIsZero(TLInt a, TLInt FP)
    {
        for (int i = 0; i < FP.Length; i++)
            if (a.Digits[i] != 0)
                return false;
        return true;
    }

    // Computes U_k and V_k of the Lucas sequences for P and Q modulo FP;
    // returns false when P^2 - 4Q is zero
    static final boolean fpLucasSequence(TLInt k, TLInt P, TLInt Q, TLInt FP, TLInt[] U, TLInt[] V, int Curve)
    {
        boolean _fpLucasSequence_result = false;
        TLInt[] D = new TLInt[1];
        TLInt[] a = new TLInt[1];
        TLInt[] t = new TLInt[1];
        TLInt[] s = new TLInt[1];
        TLInt[] b = new TLInt[1];
        int ki = 0;
        SBMath.lCreate(D);
        SBMath.lCreate(a);
        SBMath.lCreate(t);
        SBMath.lCreate(s);
        SBMath.lCreate(b);
        try
        {
            // Starting from U_1 = 1 and V_1 = P means the top bit of k is already consumed. A k of
            // 1 or less skips the loop and returns these values.
            fpOne(U, FP);
            SBMath.lCopy(V, P);
            fpSqr(P, FP, t[0], s[0], D, Curve);
            // t becomes 2Q and then 4Q, so D = P^2 - 4Q.
            fpAdd(Q, Q, FP, t);
            fpAdd(t[0], t[0], FP, t);
            fpSub(D[0], t[0], FP, D);
            if (!fpIsZero(D[0], FP))
            {
                // The doubling step gives U_2k = U_k*V_k and V_2k = (V_k^2 + D*U_k^2)/2. For k =
                // 2, this gives U = P and V = (P^2 + P^2 - 4Q)/2 = P^2 - 2Q.
                for (ki = SBMath.lBitCount(k) - 2; ki >= 0; --ki)
                {
                    fpSqr(U[0], FP, t[0], s[0], a, Curve);
                    fpMul(a[0], D[0], FP, t[0], s[0], b, Curve);
                    fpSqr(V[0], FP, t[0], s[0], a, Curve);
                    fpAdd(a[0], b[0], FP, t);
                    fpDiv2(t[0], FP, a);
                    fpMul(U[0], V[0], FP, t[0], s[0], b, Curve);
                    // Both new values are built in a and b before U and V are overwritten, because
                    // each formula reads the old U and V.
                    SBMath.lCopy(U, b[0]);
                    SBMath.lCopy(V, a[0]);
                    if (SBMath.lBitSet(k, ki))
                    {
                        // On a set bit, the step to k+1 is U = (P*U + V)/2 and V = (D*U + P*V)/2,
                        // again using only the pre-step values.
                        fpMul(D[0], U[0], FP, t[0], s[0], a, Curve);
                        fpMul(P, V[0], FP, t[0], s[0], b, Curve);
                        fpAdd(b[0], a[0], FP, t);
                        fpDiv2(t[0], FP, b);
                        fpMul(P, U[0], FP, t[0], s[0], a, Curve);
                        fpAdd(a[0], V[0], FP, t);
                        fpDiv2(t[0], FP, a);
                        SBMath.lCopy(U, a[0]);
                        SBMath.lCopy(V, b[0]);
                    }
                }
                _fpLucasSequence_result = true;
            }
            else
                _fpLucasSequence_result = false;
        }
        finally
        {
            SBMath.lDestroy(D);
            SBMath.lDestroy(a);
            SBMath.lDestroy(t);
            SBMath.lDestroy(s);
            SBMath.lDestroy(b);
        }
        return _fpLucasSequence_result;
    }

    public static final void fpMul(TLInt A, TLInt B, TLInt FP, TLInt tmp, TLInt tmp2, TLInt[] R, int Curve)
    {
        // R first holds the full double-width product, so it needs the reduction below.
        SBMath.lMult(A, B, R);
        fpReduce(R, FP, tmp, tmp2, Curve);
    }

    public static final void fpOne(TLInt[] a, TLInt FP)
    {
        int i = 0;
        a[0].Length = FP.Length;
        for (i = 1; i < a[0].Length; i++)
            a[0].Digits[i] = 0;
        a[0].Digits[0] = 1;
    }

    public static final void fpReduce(TLInt[] R, TLInt FP, TLInt tmp, TLInt tmp2, int Curve)
    {
        int i = 0;
        boolean proceed1 = false;
            // NIST prime curves have a fast reduction, all others use a generic modulo
            switch (Curve)
            {
                case 24833:
                {
                    nistp192MOD(R, FP, tmp, tmp2);
                    proceed1 = true;
                }
                break;
                case 24834:
                {
                    nistp224MOD(R, FP, tmp, tmp2);
                    proceed1 = true;
                }
                break;
                case 24835:
                {
                    nistp256MOD(R, FP, tmp, tmp2);
                    proceed1 = true;
                }
                break;
                case 24836:
                {
                    nistp384MOD(R, FP, tmp, tmp2);
                    proceed1 = true;
                }
                break;
                case 24837:
                {
                    nistp521MOD(R, FP, tmp, tmp2);
                    proceed1 = true;
                }
            }
            if (!proceed1)
            {
                // The remainder is written into tmp, so the caller's tmp is overwritten.
                TLInt[] rem = new TLInt[] { tmp };
                SBMath.lModEx(R[0], FP, rem);
                SBMath.lCopy(R, rem[0]);
            }
            // The loop zero-pads R up to FP.Length digits, so digit-wise checks such as fpIsZero
            // see a fixed width.
            for (i = (R[0].Length + 1) - 1; i < FP.Length; i++)
                R[0].Digits[i] = 0;
            R[0].Length = FP.Length;
    }

    // Iterative variant of fpLucasSequence; only the lowest digit of k is used
    static final void fpSlowLucasSequence(TLInt k, TLInt P, TLInt Q, TLInt FP, TLInt[] U, TLInt[] V, int Curve)
    {
        TLInt[] V1 = new TLInt[1];
        TLInt[] V2 = new TLInt[1];
        TLInt[] t = new TLInt[1];
        TLInt[] D = new TLInt[1];
        TLInt[] t2 = new TLInt[1];
        TLInt[] Q2 = new TLInt[1];
        TLInt[] Q3 = new TLInt[1];
        TLInt[] P1 = new TLInt[1];
        TLInt[] P2 = new TLInt[1];
        int i = 0;

        SBMath.lCreate(V1);
        SBMath.lCreate(V2);
        SBMath.lCreate(t);
        SBMath.lCreate(D);
        SBMath.lCreate(t2);
        SBMath.lCreate(Q2);
        SBMath.lCreate(Q3);
        SBMath.lCreate(P1);
        SBMath.lCreate(P2);
        try
        {
            // V1, V2 hold U_0 = 0 and U_1 = 1, while P2, P1 hold V_0 = 2 and V_1 = P. Each pass
            // applies X_n = P*X_(n-1) - Q*X_(n-2) to both pairs.
            fpZero(V1, FP);
            fpOne(V2, FP);
            fpOne(P2, FP);
            fpAdd(P2[0], P2[0], FP, P2);
            SBMath.lCopy(P1, P);

            try
            {
                // For a low digit of 0 or 1 the loop does not run, giving U = 1 and V = P. For 2
                // it gives U = P and V = P^2 - 2Q.
                for (i = 2; i <= k.Digits[0]; i++)
                {
                        // Q2 and Q3 serve only as scratch for the reductions.
                        fpMul(P, V2[0], FP, Q2[0], Q3[0], t, Curve);
                        fpMul(Q, V1[0], FP, Q2[0], Q3[0], t2, Curve);
                        fpSub(t[0], t2[0], FP, t);
                        fpMul(P, P1[0], FP, Q2[0], Q3[0], D, Curve);
                        fpMul(Q, P2[0], FP, Q2[0], Q3[0], t2, Curve);
                        fpSub(D[0], t2[0], FP, D);
                        SBMath.lCopy(V1, V2[0]);
                        SBMath.lCopy(V2, t[0]);
                        SBMath.lCopy(P2, P1[0]);
                        SBMath.lCopy(P1, D[0]);
                }
                SBMath.lCopy(U, V2[0]);
                SBMath.lCopy(V, P1[0]);
            }
            finally
            {
                SBMath.lDestroy(V1);
                SBMath.lDestroy(V2);
                SBMath.lDestroy(t);
                SBMath.lDestroy(P2);
                SBMath.lDestroy(P1);
                SBMath.lDestroy(D);
                SBMath.lDestroy(t2);
                SBMath.lDestroy(Q2);
                SBMath.lDestroy(Q3);
            }
        } 
        catch(Throwable E)
        {
            throw rethrow$(E);
        }
    }

    public static final void fpSqr(TLInt A, TLInt FP, TLInt tmp, TLInt tmp2, TLInt[] R, int Curve)
    {
        fpMul(A, A, FP, tmp, tmp2, R, Curve);
    }

}
