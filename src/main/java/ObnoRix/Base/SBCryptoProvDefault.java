package ObnoRix.Base;

/**
 * The class used when a default crypto provider has to be created.
 */
public final class SBCryptoProvDefault {
    private static Class<? extends TElCustomCryptoProvider> G_DefaultType;

    public static void setDefaultCryptoProviderType(Class<? extends TElCustomCryptoProvider> type) {
        G_DefaultType = type;
    }

    public static Class<? extends TElCustomCryptoProvider> getDefaultCryptoProviderType() {
        return G_DefaultType;
    }
}
