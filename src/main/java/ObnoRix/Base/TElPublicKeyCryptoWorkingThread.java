// Stand-in for the worker thread of asynchronous public-key operations (part of the public-key engine this build lacks): it reports progress and honours a cancel request.
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElPublicKeyCryptoWorkingThread extends TElThread {
    public TElPublicKeyCryptoWorkingThread() {
        super(true);
    }

    /** Progress callback of long computations; cancel becomes true once the thread is terminated. */
    protected void progressHandler(long total, long current, TObject data, TSBBoolean cancel) {
        cancel.value = getTerminated();
    }
}
