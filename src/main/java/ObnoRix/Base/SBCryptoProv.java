/*
 * Defines named byte-string constants for context properties, key properties and object types of
 * the crypto provider layer, each built once at class load by name(). Each value is the US-ASCII
 * encoding of a string literal equal to the field's own name, so the bytes carry the identifier
 * itself rather than a number. Nothing here reads or changes them after initialization.
 */
package ObnoRix.Base;

/**
 * Property and object-type names of the crypto provider layer. Each name is an ASCII byte
 * string; providers compare them by content.
 */
public final class SBCryptoProv {
    /**
     * Context property names; SB_CTXPROP_SALT_SIZE, for example, becomes the 20 ASCII bytes of
     * that text.
     */
    public static final TByteArrayConst SB_CTXPROP_ALGORITHM_SCHEME = name("SB_CTXPROP_ALGORITHM_SCHEME");
    public static final TByteArrayConst SB_CTXPROP_EC_PLAIN_ECDSA = name("SB_CTXPROP_EC_PLAIN_ECDSA");
    public static final TByteArrayConst SB_CTXPROP_GOST3410_CEK_MAC = name("SB_CTXPROP_GOST3410_CEK_MAC");
    public static final TByteArrayConst SB_CTXPROP_GOST3410_EPHEMERAL_KEY = name("SB_CTXPROP_GOST3410_EPHEMERAL_KEY");
    public static final TByteArrayConst SB_CTXPROP_GOST3410_UKM = name("SB_CTXPROP_GOST3410_UKM");
    public static final TByteArrayConst SB_CTXPROP_GOSTR3411_1994_PARAMSET = name("SB_CTXPROP_GOSTR3411_1994_PARAMSET");
    public static final TByteArrayConst SB_CTXPROP_HASH_ALGORITHM = name("SB_CTXPROP_HASH_ALGORITHM");
    public static final TByteArrayConst SB_CTXPROP_HASH_FUNC_OID = name("SB_CTXPROP_HASH_FUNC_OID");
    public static final TByteArrayConst SB_CTXPROP_MGF_ALGORITHM = name("SB_CTXPROP_MGF_ALGORITHM");
    public static final TByteArrayConst SB_CTXPROP_SALT_SIZE = name("SB_CTXPROP_SALT_SIZE");
    public static final TByteArrayConst SB_CTXPROP_STR_LABEL = name("SB_CTXPROP_STR_LABEL");
    public static final TByteArrayConst SB_CTXPROP_TRAILER_FIELD = name("SB_CTXPROP_TRAILER_FIELD");
    public static final TByteArrayConst SB_CTXPROP_USE_ALGORITHM_PREFIX = name("SB_CTXPROP_USE_ALGORITHM_PREFIX");
    /**
     * Key property names, grouped by algorithm: DSA, ElGamal, GOST R 34.10-94 and EC, then GOST
     * parameter sets and a hash algorithm.
     */
    public static final TByteArrayConst SB_KEYPROP_DSA_G = name("SB_KEYPROP_DSA_G");
    public static final TByteArrayConst SB_KEYPROP_DSA_P = name("SB_KEYPROP_DSA_P");
    public static final TByteArrayConst SB_KEYPROP_DSA_Q = name("SB_KEYPROP_DSA_Q");
    public static final TByteArrayConst SB_KEYPROP_DSA_QBITS = name("SB_KEYPROP_DSA_QBITS");
    public static final TByteArrayConst SB_KEYPROP_DSA_X = name("SB_KEYPROP_DSA_X");
    public static final TByteArrayConst SB_KEYPROP_DSA_Y = name("SB_KEYPROP_DSA_Y");
    public static final TByteArrayConst SB_KEYPROP_ELGAMAL_P = name("SB_KEYPROP_ELGAMAL_P");
    public static final TByteArrayConst SB_KEYPROP_GOST_R3410_1994_P = name("SB_KEYPROP_GOST_R3410_1994_P");
    public static final TByteArrayConst SB_KEYPROP_EC_A = name("SB_KEYPROP_EC_A");
    public static final TByteArrayConst SB_KEYPROP_EC_B = name("SB_KEYPROP_EC_B");
    public static final TByteArrayConst SB_KEYPROP_EC_D = name("SB_KEYPROP_EC_D");
    public static final TByteArrayConst SB_KEYPROP_EC_FIELD_INT = name("SB_KEYPROP_EC_FIELD_INT");
    public static final TByteArrayConst SB_KEYPROP_EC_N = name("SB_KEYPROP_EC_N");
    public static final TByteArrayConst SB_KEYPROP_EC_P = name("SB_KEYPROP_EC_P");
    public static final TByteArrayConst SB_KEYPROP_EC_Q = name("SB_KEYPROP_EC_Q");
    public static final TByteArrayConst SB_KEYPROP_EC_QX = name("SB_KEYPROP_EC_QX");
    public static final TByteArrayConst SB_KEYPROP_EC_QY = name("SB_KEYPROP_EC_QY");
    public static final TByteArrayConst SB_KEYPROP_EC_X = name("SB_KEYPROP_EC_X");
    public static final TByteArrayConst SB_KEYPROP_EC_Y = name("SB_KEYPROP_EC_Y");
    public static final TByteArrayConst SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET = name("SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET");
    public static final TByteArrayConst SB_KEYPROP_GOST_R3410_ENCRYPTION_PARAMSET = name("SB_KEYPROP_GOST_R3410_ENCRYPTION_PARAMSET");
    public static final TByteArrayConst SB_KEYPROP_GOST_R3410_PARAMSET = name("SB_KEYPROP_GOST_R3410_PARAMSET");
    public static final TByteArrayConst SB_KEYPROP_HASH_ALGORITHM = name("SB_KEYPROP_HASH_ALGORITHM");
    /**
     * Names for PKCS#11 handles, kept as key properties.
     */
    public static final TByteArrayConst SB_KEYPROP_PKCS11_KEY_HANDLE = name("SB_KEYPROP_PKCS11_KEY_HANDLE");
    public static final TByteArrayConst SB_KEYPROP_PKCS11_PUBKEY_HANDLE = name("SB_KEYPROP_PKCS11_PUBKEY_HANDLE");
    public static final TByteArrayConst SB_KEYPROP_PKCS11_SESSION_HANDLE = name("SB_KEYPROP_PKCS11_SESSION_HANDLE");
    /**
     * Object type names rather than properties; they share the same byte-string form.
     */
    public static final TByteArrayConst SB_OBJTYPE_DATA = name("SB_OBJTYPE_DATA");
    public static final TByteArrayConst SB_OBJTYPE_X509CERTIFICATE = name("SB_OBJTYPE_X509CERTIFICATE");

    /**
     * Encodes s with US_ASCII; every literal here is plain ASCII, so each character becomes
     * exactly one byte and no replacement occurs. The literal, not the field name, is the value:
     * renaming a field leaves its bytes unchanged, while editing a literal changes what is
     * compared. Example: "SB_OBJTYPE_DATA" gives 15 bytes.
     */
    private static TByteArrayConst name(String s) {
        return TByteArrayConst.assign(s.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
    }
}
