/*
 * Runs public-key computations on background threads through a begin/end pair per operation. Each
 * begin method builds a TElPublicKeyComputationToken of the matching type, which registers itself
 * in FThreads under FCS; the method then loads the inputs onto the token and resumes the token's
 * thread. The matching end method checks the token type and polls every 50 ms until the token's
 * thread reference is cleared. It fails if the thread did not report completion, and otherwise
 * copies or combines the token's stored values into the caller's outputs. Destroy frees every
 * token still registered before it releases the list and the lock.
 */
package ObnoRix.Base;

/**
 * Encapsulates functionality enabling asynchronous public key computations.
 */
public class TElPublicKeyAsyncCalculator extends TSBBaseObject {
    int FPriority;
    /**
     * Tokens created with this calculator as owner. They add and remove themselves through
     * addTokenToList and removeTokenFromList, and killThreads frees whatever is left.
     */
    ArrayList FThreads = new ArrayList();
    /**
     * Lock taken by each method that adds, removes or frees entries of FThreads.
     */
    TElCriticalSection FCS = new TElCriticalSection();

    static {
        fpc_init_typed_consts_helper();
    }

    /**
     * Tokens are freed first, while FThreads and FCS still exist, because a token's teardown calls
     * back into release and removeTokenFromList, which use both.
     */
    public void Destroy() {
        killThreads();
        Object[] tmpVar = new Object[]{FThreads};
        SBUtils.freeAndNil(tmpVar);
        FThreads = (ArrayList)tmpVar[0];
        Object[] tmpVar0 = new Object[]{FCS};
        SBUtils.freeAndNil(tmpVar0);
        FCS = (TElCriticalSection)tmpVar0[0];
        super.Destroy();
    }

    /**
     * The token constructor calls this. The lock keeps the add from interleaving with a removal or
     * with killThreads walking the list.
     */
    final void addTokenToList(TElPublicKeyComputationToken token) {
        FCS.acquire();
        try {
            FThreads.add_2(token);
        } finally { FCS.release();
        }
    }

    /**
     * Each begin method follows the same order: construct the token (which registers it here),
     * store the inputs, then resume the thread so that the computation starts only after its
     * inputs are in place. The returned token goes later to the end method of the same type.
     */
    public final TElPublicKeyComputationToken beginDSAGeneration(int numBits) {
        TElPublicKeyComputationToken result = new TElPublicKeyComputationToken(TSBPublicKeyComputationTokenType.ttDSAGeneration, this);
        result.beginDSAGeneration(numBits);
        result.resume();
        return result;
    }

    public final TElPublicKeyComputationToken beginDSASigning(TLInt p, TLInt q, TLInt g) {
        TElPublicKeyComputationToken result = new TElPublicKeyComputationToken(TSBPublicKeyComputationTokenType.ttDSASign, this);
        result.beginDSASigning(p, q, g);
        result.resume();
        return result;
    }

    public final TElPublicKeyComputationToken beginElgamalEncryption(TLInt p, TLInt g, TLInt y) {
        TElPublicKeyComputationToken result = new TElPublicKeyComputationToken(TSBPublicKeyComputationTokenType.ttElgamalEncrypt, this);
        result.beginElgamalEncryption(p, g, y);
        result.resume();
        return result;
    }

    public final TElPublicKeyComputationToken beginElgamalGeneration(int numBits) {
        TElPublicKeyComputationToken result = new TElPublicKeyComputationToken(TSBPublicKeyComputationTokenType.ttElgamalGeneration, this);
        result.beginElgamalGeneration(numBits);
        result.resume();
        return result;
    }

    public final TElPublicKeyComputationToken beginElgamalSigning(TLInt p, TLInt g) {
        TElPublicKeyComputationToken result = new TElPublicKeyComputationToken(TSBPublicKeyComputationTokenType.ttElgamalSign, this);
        result.beginElgamalSigning(p, g);
        result.resume();
        return result;
    }

    public final TElPublicKeyComputationToken beginPrimeGeneration(int numBits) {
        TElPublicKeyComputationToken result = new TElPublicKeyComputationToken(TSBPublicKeyComputationTokenType.ttPrimeGeneration, this);
        result.beginPrimeGeneration(numBits);
        result.resume();
        return result;
    }

    public final TElPublicKeyComputationToken beginRSAGeneration(int numBits) {
        TElPublicKeyComputationToken result = new TElPublicKeyComputationToken(TSBPublicKeyComputationTokenType.ttRSAGeneration, this);
        result.beginRSAGeneration(numBits);
        result.resume();
        return result;
    }

    /**
     * Rejects tokens whose type ordinal is not 4, the value this method accepts as DSA generation.
     * It then blocks until the computation ends and copies the five stored values into p, q, g, Y
     * and X.
     */
    public final void endDSAGeneration(TElPublicKeyComputationToken token, TLInt p, TLInt q, TLInt g, TLInt X, TLInt Y) {

        if (token.getTokenType().fpcOrdinal() != 4) {
            throw new EElPublicKeyAsyncCalculatorError("Not a DSA generation token");
        }

        // onThreadTerminate clears FThread when the worker ends, so this poll returns once the
        // thread is gone, whether it completed or was cancelled.
        while (token.FThread != null) {
            SBThreading.sleep(50);
        }

        // FThreadFinished is written before FThread is cleared, so here it holds the worker's
        // final state; false means the thread ended without completing.
        if (token.FThreadFinished == false) {
            throw new EElPublicKeyAsyncCalculatorError("Public key computation canceled");
        }

        TLInt[] tmpVar = new TLInt[]{p};
        SBMath.lCopy(tmpVar, token.FDSAP);
        p = tmpVar[0];
        TLInt[] tmpVar1 = new TLInt[]{q};
        SBMath.lCopy(tmpVar1, token.FDSAQ);
        q = tmpVar1[0];
        TLInt[] tmpVar2 = new TLInt[]{g};
        SBMath.lCopy(tmpVar2, token.FDSAG);
        g = tmpVar2[0];
        TLInt[] tmpVar3 = new TLInt[]{Y};
        SBMath.lCopy(tmpVar3, token.FDSAY);
        Y = tmpVar3[0];
        TLInt[] tmpVar4 = new TLInt[]{X};
        SBMath.lCopy(tmpVar4, token.FDSAX);
        X = tmpVar4[0];
    }

    /**
     * Output p receives ((r * FDSAR + hash) * m) mod FDSAQ, where m is the second result lgcd
     * produces from FDSAK and FDSAQ. Output s receives a copy of FDSAR. The hashSize bytes
     * starting at pHashOffset are read as one integer.
     */
    public final void endDSASigning(TElPublicKeyComputationToken token, TLInt r, byte[] pHash, int pHashOffset, int hashSize, TLInt s, TLInt p) {

        if (token.getTokenType().fpcOrdinal() != 2) {
            throw new EElPublicKeyAsyncCalculatorError("Not a DSA signing token");
        }

        while (token.FThread != null) {
            SBThreading.sleep(50);
        }

        if (token.FThreadFinished == false) {
            throw new EElPublicKeyAsyncCalculatorError("Public key computation canceled");
        }

        // m and v are scratch values owned by this method; the finally block destroys them even
        // when an arithmetic step throws.
        TLInt[] tmpVar = new TLInt[1];
        SBMath.lCreate(tmpVar);
        TLInt m = tmpVar[0];
        TLInt[] tmpVar0 = new TLInt[1];
        SBMath.lCreate(tmpVar0);
        TLInt v = tmpVar0[0];
        try {
            {
                // FDSAT1 is rebuilt from r and FDSAR first, so this step does not depend on what
                // an earlier call left in it.
                TLInt[] tmpVar1 = new TLInt[]{token.FDSAT1};
                SBMath.lMult(r, token.FDSAR, tmpVar1);
                token.FDSAT1 = tmpVar1[0];
            }
            {
                TLInt[] tmpVar2 = new TLInt[]{m};
                SBUtils.pointerToLInt(tmpVar2, pHash, pHashOffset, hashSize);
                m = tmpVar2[0];
            }
            {
                TLInt[] tmpVar3 = new TLInt[]{v};
                SBMath.lAdd(token.FDSAT1, m, tmpVar3);
                v = tmpVar3[0];
            }
            {
                TLInt[] tmpVar4 = new TLInt[]{token.FDSAT1};
                TLInt[] tmpVarM = new TLInt[]{m};
                // lgcd overwrites both FDSAT1 and m. The hash held in m is no longer needed
                // because v already holds the sum.
                SBMath.lgcd(token.FDSAK, token.FDSAQ, tmpVar4, tmpVarM);
                token.FDSAT1 = tmpVar4[0];
                m = tmpVarM[0];
            }
            {
                TLInt[] tmpVar5 = new TLInt[]{token.FDSAT1};
                SBMath.lMult(m, v, tmpVar5);
                token.FDSAT1 = tmpVar5[0];
            }
            {
                TLInt[] tmpVar6 = new TLInt[]{p};
                SBMath.lModEx(token.FDSAT1, token.FDSAQ, tmpVar6);
                p = tmpVar6[0];
            }

            {
                TLInt[] tmpVar7 = new TLInt[]{s};
                SBMath.lCopy(tmpVar7, token.FDSAR);
                s = tmpVar7[0];
            }
        } finally {
            TLInt[] tmpVar8 = new TLInt[]{m};
            SBMath.lDestroy(tmpVar8);
            m = tmpVar8[0];
            TLInt[] tmpVar9 = new TLInt[]{v};
            SBMath.lDestroy(tmpVar9);
            v = tmpVar9[0];
        }

    }

    /**
     * Output p1 receives a copy of FElgA, and p2 receives (FElgT1 * A) mod FElgP. For example,
     * FElgT1 = 3, A = 5 and FElgP = 7 give h = 15 and p2 = 1.
     */
    public final void endElgamalEncryption(TElPublicKeyComputationToken token, TLInt A, TLInt p1, TLInt p2) {

        if (token.getTokenType().fpcOrdinal() != 0) {
            throw new EElPublicKeyAsyncCalculatorError("Not an Elgamal encryption token");
        }

        while (token.FThread != null) {
            SBThreading.sleep(50);
        }

        if (token.FThreadFinished == false) {
            throw new EElPublicKeyAsyncCalculatorError("Public key computation canceled");
        }

        TLInt[] tmpVar = new TLInt[]{p1};
        SBMath.lCopy(tmpVar, token.FElgA);
        p1 = tmpVar[0];
        TLInt[] tmpVar0 = new TLInt[1];
        SBMath.lCreate(tmpVar0);
        TLInt h = tmpVar0[0];
        try {
            {
                TLInt[] tmpVar1 = new TLInt[]{h};
                SBMath.lMult(token.FElgT1, A, tmpVar1);
                h = tmpVar1[0];
            }
            {
                TLInt[] tmpVar2 = new TLInt[]{p2};
                SBMath.lModEx(h, token.FElgP, tmpVar2);
                p2 = tmpVar2[0];
            }

        } finally {
            TLInt[] tmpVar3 = new TLInt[]{h};
            SBMath.lDestroy(tmpVar3);
            h = tmpVar3[0];
        }
    }

    /**
     * Copies the generated values out: p from FElgP, g from FElgT1, Y from FElgT2 and X from
     * FElgT3.
     */
    public final void endElgamalGeneration(TElPublicKeyComputationToken token, TLInt p, TLInt g, TLInt Y, TLInt X) {

        if (token.getTokenType().fpcOrdinal() != 6) {
            throw new EElPublicKeyAsyncCalculatorError("Not an Elgamal generation token");
        }

        while (token.FThread != null) {
            SBThreading.sleep(50);
        }

        if (token.FThreadFinished == false) {
            throw new EElPublicKeyAsyncCalculatorError("Public key computation canceled");
        }

        TLInt[] tmpVar = new TLInt[]{p};
        SBMath.lCopy(tmpVar, token.FElgP);
        p = tmpVar[0];
        TLInt[] tmpVar0 = new TLInt[]{g};
        SBMath.lCopy(tmpVar0, token.FElgT1);
        g = tmpVar0[0];
        TLInt[] tmpVar1 = new TLInt[]{Y};
        SBMath.lCopy(tmpVar1, token.FElgT2);
        Y = tmpVar1[0];
        TLInt[] tmpVar2 = new TLInt[]{X};
        SBMath.lCopy(tmpVar2, token.FElgT3);
        X = tmpVar2[0];
    }

    /**
     * Output A receives a copy of FElgA. Output p receives ((s - (FElgA * r mod FElgT2)) *
     * FElgKInv) mod FElgT2. FElgT3 is overwritten with that intermediate remainder.
     */
    public final void endElgamalSigning(TElPublicKeyComputationToken token, TLInt r, TLInt s, TLInt A, TLInt p) {

        if (token.getTokenType().fpcOrdinal() != 1) {
            throw new EElPublicKeyAsyncCalculatorError("Not an Elgamal signing token");
        }

        while (token.FThread != null) {
            SBThreading.sleep(50);
        }

        if (token.FThreadFinished == false) {
            throw new EElPublicKeyAsyncCalculatorError("Public key computation canceled");
        }

        TLInt[] tmpVar = new TLInt[1];
        SBMath.lCreate(tmpVar);
        TLInt a = tmpVar[0];
        try {
            {
                TLInt[] tmpVar0 = new TLInt[]{a};
                SBMath.lMult(token.FElgA, r, tmpVar0);
                a = tmpVar0[0];
            }
            {
                TLInt[] tmpVar1 = new TLInt[]{token.FElgT3};
                SBMath.lModEx(a, token.FElgT2, tmpVar1);
                token.FElgT3 = tmpVar1[0];
            }
            {
                TLInt[] tmpVar2 = new TLInt[]{A};
                SBMath.lCopy(tmpVar2, token.FElgA);
                A = tmpVar2[0];
            }

            // A false result means s <= FElgT3. Because FElgT3 is a remainder below FElgT2, adding
            // FElgT2 to s keeps the subtraction from going negative. Example: FElgT2 = 11, FElgT3
            // = 7 and s = 4 give a = 15 and p = 8 before the multiply by FElgKInv.
            if (SBMath.lGreater(s, token.FElgT3) == false) {
                {
                    TLInt[] tmpVar3 = new TLInt[]{a};
                    SBMath.lAdd(s, token.FElgT2, tmpVar3);
                    a = tmpVar3[0];
                }
            } else {
                TLInt[] tmpVar4 = new TLInt[]{a};
                SBMath.lCopy(tmpVar4, s);
                a = tmpVar4[0];
            }
            {
                TLInt[] tmpVar5 = new TLInt[]{p};
                SBMath.lSub(a, token.FElgT3, tmpVar5);
                p = tmpVar5[0];
            }
            {
                TLInt[] tmpVar6 = new TLInt[]{a};
                SBMath.lMult(p, token.FElgKInv, tmpVar6);
                a = tmpVar6[0];
            }
            {
                TLInt[] tmpVar7 = new TLInt[]{p};
                SBMath.lModEx(a, token.FElgT2, tmpVar7);
                p = tmpVar7[0];
            }

        } finally {
            TLInt[] tmpVar8 = new TLInt[]{a};
            SBMath.lDestroy(tmpVar8);
            a = tmpVar8[0];
        }
    }

    /**
     * Accepts type ordinal 3 and copies FPrime into prime after the same wait and completion
     * check.
     */
    public final void endPrimeGeneration(TElPublicKeyComputationToken token, TLInt prime) {

        if (token.getTokenType().fpcOrdinal() != 3) {
            throw new EElPublicKeyAsyncCalculatorError("Not a prime generation token");
        }

        while (token.FThread != null) {
            SBThreading.sleep(50);
        }

        if (token.FThreadFinished == false) {
            throw new EElPublicKeyAsyncCalculatorError("Public key computation canceled");
        }

        TLInt[] tmpVar = new TLInt[]{prime};
        SBMath.lCopy(tmpVar, token.FPrime);
        prime = tmpVar[0];
    }

    /**
     * Copies FRSAM into n, FRSAPubExp into e, FRSAPrivExp into d, FRSAPrime1 and FRSAPrime2 into p
     * and q, FRSAExp1 and FRSAExp2 into dp and dq, and FRSACoeff into u.
     */
    public final void endRSAGeneration(TElPublicKeyComputationToken token, TLInt n, TLInt e, TLInt d, TLInt p, TLInt q, TLInt dp, TLInt dq, TLInt u) {

        if (token.getTokenType().fpcOrdinal() != 5) {
            throw new EElPublicKeyAsyncCalculatorError("Not an RSA generation token");
        }

        while (token.FThread != null) {
            SBThreading.sleep(50);
        }

        if (token.FThreadFinished == false) {
            throw new EElPublicKeyAsyncCalculatorError("Public key computation canceled");
        }

        TLInt[] tmpVar = new TLInt[]{n};
        SBMath.lCopy(tmpVar, token.FRSAM);
        n = tmpVar[0];
        TLInt[] tmpVar0 = new TLInt[]{e};
        SBMath.lCopy(tmpVar0, token.FRSAPubExp);
        e = tmpVar0[0];
        TLInt[] tmpVar1 = new TLInt[]{d};
        SBMath.lCopy(tmpVar1, token.FRSAPrivExp);
        d = tmpVar1[0];
        TLInt[] tmpVar2 = new TLInt[]{p};
        SBMath.lCopy(tmpVar2, token.FRSAPrime1);
        p = tmpVar2[0];
        TLInt[] tmpVar3 = new TLInt[]{q};
        SBMath.lCopy(tmpVar3, token.FRSAPrime2);
        q = tmpVar3[0];
        TLInt[] tmpVar4 = new TLInt[]{dp};
        SBMath.lCopy(tmpVar4, token.FRSAExp1);
        dp = tmpVar4[0];
        TLInt[] tmpVar5 = new TLInt[]{dq};
        SBMath.lCopy(tmpVar5, token.FRSAExp2);
        dq = tmpVar5[0];
        TLInt[] tmpVar6 = new TLInt[]{u};
        SBMath.lCopy(tmpVar6, token.FRSACoeff);
        u = tmpVar6[0];
    }

    final void killThreads() {
        FCS.acquire();
        try {
            {
                int endIndex = FThreads.getCount() - 1;
                // The guard skips the do-while on an empty list, which would otherwise run once
                // with index -1.
                if (endIndex >= 0) {
                    // Walking from the last index down keeps the indices still to visit valid if a
                    // token's teardown removes it from FThreads. clear then drops any entries
                    // left.
                    int i = endIndex + 1;
                    do {
                        i--;
                        ((TElPublicKeyComputationToken)FThreads.getItem(i)).Free();
                    }
                    while (i > 0);
                }
            }

            FThreads.clear();
        } finally {
            FCS.release();
        }
    }

    /**
     * The token's Destroy calls this only after its FThread is already null, so from there only
     * the removal runs. A token whose thread is still running is terminated and waited on first.
     * Any Throwable is rethrown unchanged.
     */
    final void release(TElPublicKeyComputationToken token)  {
        try {
            if (token.getFinished() == false) {
                token.FThread.terminate();
                token.jWait();
            }

            removeTokenFromList(token);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Uses FCS, the same lock killThreads holds while it walks the list.
     */
    final void removeTokenFromList(TElPublicKeyComputationToken token) {
        FCS.acquire();
        try {
            FThreads.remove(token);
        } finally {
            FCS.release();
        }
    }

    /**
     * Returns true and copies FKeyBlob to outBuf at outOffset when the blob fits in bufSize[0]. In
     * both cases bufSize[0] ends up holding the blob length, with 0 for a null blob. Example: a
     * 300-byte blob with bufSize[0] = 256 returns false, copies nothing and sets bufSize[0] to
     * 300. A retry with a larger buffer then returns without waiting, because the thread is
     * already gone.
     */
    public final boolean endDSAGeneration(TElPublicKeyComputationToken token, byte[] outBuf, int outOffset, int[] bufSize) {

        if (token.getTokenType().fpcOrdinal() != 4) {
            throw new EElPublicKeyAsyncCalculatorError("Not a DSA generation token");
        }

        while (token.FThread != null) {
            SBThreading.sleep(50);
        }

        if (token.FThreadFinished == false) {
            throw new EElPublicKeyAsyncCalculatorError("Public key computation canceled");
        }

        boolean result = (token.FKeyBlob != null ? token.FKeyBlob.length : 0) <= bufSize[0];
        if (result) {
            bufSize[0] = token.FKeyBlob != null ? token.FKeyBlob.length : 0;
            SBUtils.sbMove(token.FKeyBlob, 0, outBuf, outOffset, bufSize[0]);
        } else {
            bufSize[0] = token.FKeyBlob != null ? token.FKeyBlob.length : 0;
        }
        return result;
    }

    /**
     * Same contract as the byte-buffer endDSAGeneration, for tokens with type ordinal 5.
     */
    public final boolean endRSAGeneration(TElPublicKeyComputationToken token, byte[] outBuf, int outOffset, int[] bufSize) {

        if (token.getTokenType().fpcOrdinal() != 5) {
            throw new EElPublicKeyAsyncCalculatorError("Not an RSA generation token");
        }

        while (token.FThread != null) {
            SBThreading.sleep(50);
        }

        if (token.FThreadFinished == false) {
            throw new EElPublicKeyAsyncCalculatorError("Public key computation canceled");
        }

        boolean result = (token.FKeyBlob != null ? token.FKeyBlob.length : 0) <= bufSize[0];
        if (result) {
            bufSize[0] = token.FKeyBlob != null ? token.FKeyBlob.length : 0;
            SBUtils.sbMove(token.FKeyBlob, 0, outBuf, outOffset, bufSize[0]);
        } else {
            bufSize[0] = token.FKeyBlob != null ? token.FKeyBlob.length : 0;
        }
        return result;
    }

    public static void fpc_init_typed_consts_helper() {
    }

    /**
     * Throws t unchanged. The unchecked cast to the type parameter lets checked exceptions leave
     * release without being declared or wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
