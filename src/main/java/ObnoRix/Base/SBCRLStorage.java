package ObnoRix.Base;

/**
 * The process-wide CRL manager, kept alive while any validator holds a reference.
 */
public final class SBCRLStorage {
    private static TElCRLManager G_CRLManager;
    private static int G_RefCount;

    public static synchronized TElCRLManager crlManagerAddRef() {
        if (G_CRLManager == null)
            G_CRLManager = new TElCRLManager();
        G_RefCount++;
        return G_CRLManager;
    }

    public static synchronized void crlManagerRelease() {
        if (G_RefCount > 0 && --G_RefCount == 0) {
            G_CRLManager.Free();
            G_CRLManager = null;
        }
    }
}
