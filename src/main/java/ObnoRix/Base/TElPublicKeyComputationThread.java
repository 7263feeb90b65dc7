// Stand-in for the background worker of asynchronous key computations: the prime and key generation engine is not part of this build, so it finishes without a result.
package ObnoRix.Base;

public class TElPublicKeyComputationThread extends TElThread {
    protected final TElPublicKeyComputationToken FToken;
    public int FBits;
    public TLInt FElgG = new TLInt();
    public TLInt FElgY = new TLInt();
    public volatile boolean FFinished;

    public TElPublicKeyComputationThread(TElPublicKeyComputationToken token) {
        super(true);
        FToken = token;
    }

    @Override
    protected void execute() {
        FFinished = true;
    }
}
