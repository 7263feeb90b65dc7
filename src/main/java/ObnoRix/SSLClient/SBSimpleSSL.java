package ObnoRix.SSLClient;

/**
 * Unit-level helpers of the simple SSL clients.
 */
public final class SBSimpleSSL {
    /** Raises the connection-lost error for a failed or empty receive (code = socket result). */
    public static void reportConnectionLoss(int errorCode) {
        throw new EElSSLClientConnectionLostError(errorCode, 0, "Connection lost due to error %d");
    }
}
