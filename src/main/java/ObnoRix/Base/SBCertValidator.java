/*
 * Gives the certificate validator a lazily created shared cache and small string formatters for
 * log text.
 */
package ObnoRix.Base;

/**
 * Unit-level parts of the certificate validator: the process-wide validation cache and the
 * helpers of its log messages.
 */
public final class SBCertValidator {
    /**
     * Created by the first getCertificateCache call and never cleared here.
     */
    private static TElCacheCertStorage G_CertificateCache;

    /**
     * Synchronized so that concurrent first calls build only one cache.
     */
    public static synchronized TElCacheCertStorage getCertificateCache() {
        if (G_CertificateCache == null)
            G_CertificateCache = new TElCacheCertStorage();
        return G_CertificateCache;
    }

    public static String boolToStr(boolean value, boolean asYesNo) {
        return asYesNo ? (value ? "yes" : "no") : (value ? "true" : "false");
    }

    /**
     * A null certificate gives an empty string.
     */
    public static String getCertIdentifierForLogger(TElX509Certificate certificate) {
        return certificate == null ? "" : "serial " + SBUtils.binaryToString(certificate.getSerialNumber());
    }

    /**
     * Drops the first four characters of the enum constant's name; null gives an empty string.
     */
    public static String crossCertificationValidationStrategyToStr(TSBX509CrossCertificationValidationStrategy value) {
        return value == null ? "" : value.name().substring(4);
    }
}
