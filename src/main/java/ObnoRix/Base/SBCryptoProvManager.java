/*
 * Lazily creates one crypto provider manager shared process-wide; the synchronized getter ensures
 * concurrent first calls still create only one.
 */
package ObnoRix.Base;

/**
 * The process-wide default crypto provider manager.
 */
public final class SBCryptoProvManager {
    private static TElCustomCryptoProviderManager G_Default;

    public static synchronized TElCustomCryptoProviderManager defaultCryptoProviderManager() {
        if (G_Default == null)
            G_Default = new TElCustomCryptoProviderManager();
        return G_Default;
    }
}
