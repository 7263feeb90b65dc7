package ObnoRix.Base;

/**
 * Names of the RSA padding schemes, as passed in the algorithm-scheme context property.
 */
public final class SBPublicKeyCrypto {
    public static final TByteArrayConst SB_ALGSCHEME_PKCS1 = TByteArrayConst.assign("pkcs#1".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
    public static final TByteArrayConst SB_ALGSCHEME_OAEP = TByteArrayConst.assign("oaep".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
    public static final TByteArrayConst SB_ALGSCHEME_PSS = TByteArrayConst.assign("pss".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
}
