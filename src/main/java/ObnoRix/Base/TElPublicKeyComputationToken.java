/*
 * Holds the inputs and results of one background public-key computation and tracks its worker
 * thread. The constructor creates a self-freeing worker thread, registers the token with its
 * owning calculator and allocates eight big-integer slots that the per-algorithm fields alias. The
 * begin methods load inputs onto the token or the thread before the owner resumes it. When the
 * thread ends, onThreadTerminate records whether it completed and clears FThread, which every wait
 * loop polls.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElPublicKeyComputationToken extends TObject {
    TObject FData;
    /**
     * Read by the calculator's byte-buffer end methods; a null blob is reported as length 0.
     */
    byte[] FKeyBlob;
    boolean FThreadFinished;
    /**
     * Owns the big-integer storage. Each slot is created in the constructor and destroyed in
     * Destroy; the named fields only alias slots.
     */
    TLInt[] FLIntArray = new TLInt[8];
    /**
     * Declared volatile so that the null written by onThreadTerminate is seen by the polling loops
     * in jWait, Destroy and the calculator's end methods.
     */
    volatile TElThread FThread;
    TSBPublicKeyComputationTokenType FTokenType;
    TElPublicKeyAsyncCalculator FOwner;
    TLInt FElgA;
    TLInt FElgP;
    TLInt FElgT1;
    TLInt FElgT2;
    TLInt FElgT3;
    TLInt FElgKInv;
    TLInt FPrime;
    TLInt FRSAM;
    TLInt FRSAPrivExp;
    TLInt FRSAPubExp;
    TLInt FRSAPrime1;
    TLInt FRSAPrime2;
    TLInt FRSAExp1;
    TLInt FRSAExp2;
    TLInt FRSACoeff;
    TLInt FDSAP;
    TLInt FDSAQ;
    TLInt FDSAG;
    TLInt FDSAY;
    TLInt FDSAX;
    TLInt FDSAT1;
    TLInt FDSAR;
    TLInt FDSAK;

    static {
        fpc_init_typed_consts_helper();
    }

    /**
     * A running thread is told to stop and is resumed in case it is suspended. Destroy then polls
     * every 100 ms until FThread clears, so release below only unregisters the token.
     */
    public void Destroy() {
        int i;
        if (FThread != null) {
            stop();
            resume();
            while (FThread != null) {
                SBThreading.sleep(100);
            }
        }

        FOwner.release(this);
        i = -1;
        do {
            i++;
            {
                TLInt[] tmpVar = new TLInt[]{FLIntArray[i]};
                SBMath.lDestroy(tmpVar);
                FLIntArray[i] = tmpVar[0];
            }

        }
        while (i != 7);
        FOwner = null;
        super.Destroy();
    }

    /**
     * Only the bit size is needed; it is stored on the thread object before the owner resumes it.
     */
    protected final void beginDSAGeneration(int numBits) {
        ((TElPublicKeyComputationThread)FThread).FBits = numBits;
    }

    /**
     * p and q are copied into slots 0 and 1 through FDSAP and FDSAQ, and g goes to the thread's
     * FElgG.
     */
    protected final void beginDSASigning(TLInt p, TLInt q, TLInt g) {
        {
            TLInt[] tmpVar = new TLInt[]{FDSAP};
            SBMath.lCopy(tmpVar, p);
            FDSAP = tmpVar[0];
        }
        {
            TLInt[] tmpVar0 = new TLInt[]{FDSAQ};
            SBMath.lCopy(tmpVar0, q);
            FDSAQ = tmpVar0[0];
        }
        SBMath.lCopy2(((TElPublicKeyComputationThread)FThread).FElgG, g);
    }

    protected final void beginElgamalEncryption(TLInt p, TLInt g, TLInt y) {
        {
            TLInt[] tmpVar = new TLInt[]{FElgP};
            SBMath.lCopy(tmpVar, p);
            FElgP = tmpVar[0];
        }
        SBMath.lCopy2(((TElPublicKeyComputationThread)FThread).FElgG, g);
        SBMath.lCopy2(((TElPublicKeyComputationThread)FThread).FElgY, y);
    }

    protected final void beginElgamalGeneration(int numBits) {
        ((TElPublicKeyComputationThread)FThread).FBits = numBits;
    }

    protected final void beginElgamalSigning(TLInt p, TLInt g) {
        {
            TLInt[] tmpVar = new TLInt[]{FElgP};
            SBMath.lCopy(tmpVar, p);
            FElgP = tmpVar[0];
        }
        SBMath.lCopy2(((TElPublicKeyComputationThread)FThread).FElgG, g);
    }

    protected final void beginPrimeGeneration(int numBits) {
        ((TElPublicKeyComputationThread)FThread).FBits = numBits;
    }

    protected final void beginRSAGeneration(int numBits) {
        ((TElPublicKeyComputationThread)FThread).FBits = numBits;
    }

    /**
     * FThread is read once, so the null check and terminate act on the same thread even if
     * onThreadTerminate clears the field meanwhile. On a finished token this returns at once.
     */
    public final void cancel() throws InterruptedException {
        TElThread thread = FThread;
        if (thread != null) {
            thread.terminate();
            jWait();
        }
    }

    /**
     * True after completion and after cancellation alike; FThreadFinished tells them apart.
     */
    public final boolean getFinished() {

        return FThread == null;
    }

    protected final void jWait() {
        while (FThread != null) {
            SBThreading.sleep(50);
        }
    }

    /**
     * FThreadFinished is written before FThread is cleared, so a waiter that sees null also sees
     * the final state.
     */
    final void onThreadTerminate(TObject sender) {
        FThreadFinished = ((TElPublicKeyComputationThread)sender).FFinished;
        FThread = null;
    }

    protected final void resume() {
        TElThread thread = FThread;
        if (thread != null) {
            thread.resume();
        }
    }

    protected final void start() {
        TElThread thread = FThread;
        if (thread != null) {
            thread.resume();
        }
    }

    protected final void stop() {
        TElThread thread = FThread;
        if (thread != null) {
            thread.terminate();
        }
    }

    public TElPublicKeyComputationToken() {
    }

    public TElPublicKeyComputationToken(TSBPublicKeyComputationTokenType TokenType, TElPublicKeyAsyncCalculator Owner) {
        int i;
        FThread = new TElPublicKeyComputationThread(this);
        FThread.setFreeOnTerminate(true);
        FTokenType = TokenType;
        FOwner = Owner;
        FOwner.addTokenToList(this);
        i = -1;
        do {
            i++;
            {
                TLInt[] tmpVar = new TLInt[1];
                SBMath.lCreate(tmpVar);
                FLIntArray[i] = tmpVar[0];
            }

        }
        while (i != 7);
        // The per-algorithm fields share the eight slots of FLIntArray
        FElgA = FLIntArray[0];
        FElgP = FLIntArray[1];
        FElgT1 = FLIntArray[4];
        FElgT2 = FLIntArray[5];
        FElgT3 = FLIntArray[6];
        FElgKInv = FLIntArray[7];
        // Slot 0 also backs FElgA, FRSAM and FDSAP, so a token holds only one algorithm's values.
        // Elgamal uses slots 0, 1 and 4 to 7.
        FPrime = FLIntArray[0];
        FRSAM = FLIntArray[0];
        FRSAPrivExp = FLIntArray[1];
        FRSAPubExp = FLIntArray[2];
        FRSAPrime1 = FLIntArray[3];
        FRSAPrime2 = FLIntArray[4];
        FRSAExp1 = FLIntArray[5];
        FRSAExp2 = FLIntArray[6];
        FRSACoeff = FLIntArray[7];
        FDSAP = FLIntArray[0];
        FDSAQ = FLIntArray[1];
        FDSAG = FLIntArray[2];
        FDSAY = FLIntArray[3];
        FDSAX = FLIntArray[4];
        FDSAT1 = FLIntArray[5];
        FDSAR = FLIntArray[6];
        FDSAK = FLIntArray[7];
    }

    public TObject getData() {
        return FData;
    }

    public TSBPublicKeyComputationTokenType getTokenType() {

        TSBPublicKeyComputationTokenType ttElgamalEncrypt = TSBPublicKeyComputationTokenType.ttElgamalEncrypt;
        return FTokenType;
    }

    public static void fpc_init_typed_consts_helper() {
    }

    public void setData(TObject Value) {
        FData = Value;
    }
}
