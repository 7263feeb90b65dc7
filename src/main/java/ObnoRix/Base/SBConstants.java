/*
 * Builds DER content bytes for OIDs at class load and maps the algorithm ones to numeric ids
 * through one table. Each OID field is produced by oid() from dotted text, and the ALGORITHMS rows
 * pair a field with a kind letter and an id. The two find overloads scan those rows in order, one
 * by id and one by OID content, and each public lookup is find with a fixed set of kind letters.
 * getHashAlgorithmBySigAlgorithm is a separate switch that must stay in step with the signature
 * and digest ids in the table. No state changes after class initialization.
 */
package ObnoRix.Base;

/**
 * Object identifiers (DER content bytes) and the mapping between OIDs and the library's numeric
 * algorithm ids: public-key and signature algorithms share one small-number space, digests are
 * 0x71xx, ciphers 0x70xx. The vendor-private "_INT" arcs are not public; they get unique OIDs
 * under the example arc 2.999 so the lookups stay consistent.
 */
public final class SBConstants {
    /**
     * ASCII bytes of five dashes, not an OID, and absent from ALGORITHMS; it is the only field
     * here not built by oid().
     */
    public static final TByteArrayConst FiveDashesByteArray = TByteArrayConst.assign("-----".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
    /**
     * Java initializes these static fields in textual order, before ALGORITHMS further down; the
     * table reads them, so it must stay declared after every field it lists.
     */
    public static final TByteArrayConst SB_OID_RSAENCRYPTION = oid("1.2.840.113549.1.1.1");
    public static final TByteArrayConst SB_OID_MD2_RSAENCRYPTION = oid("1.2.840.113549.1.1.2");
    public static final TByteArrayConst SB_OID_MD5_RSAENCRYPTION = oid("1.2.840.113549.1.1.4");
    public static final TByteArrayConst SB_OID_SHA1_RSAENCRYPTION = oid("1.2.840.113549.1.1.5");
    public static final TByteArrayConst SB_OID_DSA = oid("1.2.840.10040.4.1");
    public static final TByteArrayConst SB_OID_DSA_SHA1 = oid("1.2.840.10040.4.3");
    public static final TByteArrayConst SB_OID_SHA224_RSAENCRYPTION = oid("1.2.840.113549.1.1.14");
    public static final TByteArrayConst SB_OID_SHA256_RSAENCRYPTION = oid("1.2.840.113549.1.1.11");
    public static final TByteArrayConst SB_OID_SHA384_RSAENCRYPTION = oid("1.2.840.113549.1.1.12");
    public static final TByteArrayConst SB_OID_SHA512_RSAENCRYPTION = oid("1.2.840.113549.1.1.13");
    public static final TByteArrayConst SB_OID_RSASIGNATURE_RIPEMD160 = oid("1.3.36.3.3.1.2");
    public static final TByteArrayConst SB_OID_RSAPSS = oid("1.2.840.113549.1.1.10");
    public static final TByteArrayConst SB_OID_RSAOAEP = oid("1.2.840.113549.1.1.7");
    /**
     * The EC key OID is a public-key row (id 16), while the ECDSA OIDs that follow are signature
     * rows 17 to 23.
     */
    public static final TByteArrayConst SB_OID_EC_KEY = oid("1.2.840.10045.2.1");
    public static final TByteArrayConst SB_OID_ECDSA_SHA1 = oid("1.2.840.10045.4.1");
    public static final TByteArrayConst SB_OID_ECDSA_RECOMMENDED = oid("1.2.840.10045.4.2");
    public static final TByteArrayConst SB_OID_ECDSA_SHA224 = oid("1.2.840.10045.4.3.1");
    public static final TByteArrayConst SB_OID_ECDSA_SHA256 = oid("1.2.840.10045.4.3.2");
    public static final TByteArrayConst SB_OID_ECDSA_SHA384 = oid("1.2.840.10045.4.3.3");
    public static final TByteArrayConst SB_OID_ECDSA_SHA512 = oid("1.2.840.10045.4.3.4");
    /**
     * Its dotted form is the parent arc of the four OIDs above; it gets its own id 23, which
     * getHashAlgorithmBySigAlgorithm maps to no digest.
     */
    public static final TByteArrayConst SB_OID_ECDSA_SPECIFIED = oid("1.2.840.10045.4.3");
    public static final TByteArrayConst SB_OID_GOST_R3410_1994 = oid("1.2.643.2.2.20");
    public static final TByteArrayConst SB_OID_GOST_R3410_2001 = oid("1.2.643.2.2.19");
    public static final TByteArrayConst SB_OID_GOST_R3411_1994_WITH_GOST_R3410_1994 = oid("1.2.643.2.2.4");
    public static final TByteArrayConst SB_OID_GOST_R3411_1994_WITH_GOST_R3410_2001 = oid("1.2.643.2.2.3");
    /**
     * The plain-ECDSA OIDs start with arc 0, so oid() folds 0.4 into a first value of 0*40+4 = 4.
     */
    public static final TByteArrayConst SB_OID_ECDSA_PLAIN_SHA1 = oid("0.4.0.127.0.7.1.1.4.1.1");
    public static final TByteArrayConst SB_OID_ECDSA_PLAIN_SHA224 = oid("0.4.0.127.0.7.1.1.4.1.2");
    public static final TByteArrayConst SB_OID_ECDSA_PLAIN_SHA256 = oid("0.4.0.127.0.7.1.1.4.1.3");
    public static final TByteArrayConst SB_OID_ECDSA_PLAIN_SHA384 = oid("0.4.0.127.0.7.1.1.4.1.4");
    public static final TByteArrayConst SB_OID_ECDSA_PLAIN_SHA512 = oid("0.4.0.127.0.7.1.1.4.1.5");
    public static final TByteArrayConst SB_OID_SHA1_RSAENCRYPTION2 = oid("1.3.14.3.2.29");
    public static final TByteArrayConst SB_OID_DSA_SHA224 = oid("2.16.840.1.101.3.4.3.1");
    public static final TByteArrayConst SB_OID_DSA_SHA256 = oid("2.16.840.1.101.3.4.3.2");
    public static final TByteArrayConst SB_OID_ECDSA_PLAIN_RIPEMD160 = oid("0.4.0.127.0.7.1.1.4.1.6");
    public static final TByteArrayConst SB_OID_RSASIGNATURE_RIPEMD160_ISO9796 = oid("1.3.36.3.4.3.2.2");
    public static final TByteArrayConst SB_OID_SHA1_RSA = oid("1.3.14.3.2.29.1");
    public static final TByteArrayConst SB_OID_DSA_SHA1_ALT = oid("1.3.14.3.2.27");
    public static final TByteArrayConst SB_OID_DSA_ALT = oid("1.3.14.3.2.12");
    /**
     * These signature OIDs sit under 2.16.840.1.101.3.4.3, whose first two arcs give 2*40+16 = 96
     * (0x60).
     */
    public static final TByteArrayConst SB_OID_SHA3_224_RSAENCRYPTION_INT = oid("2.16.840.1.101.3.4.3.13");
    public static final TByteArrayConst SB_OID_SHA3_256_RSAENCRYPTION_INT = oid("2.16.840.1.101.3.4.3.14");
    public static final TByteArrayConst SB_OID_SHA3_384_RSAENCRYPTION_INT = oid("2.16.840.1.101.3.4.3.15");
    public static final TByteArrayConst SB_OID_SHA3_512_RSAENCRYPTION_INT = oid("2.16.840.1.101.3.4.3.16");
    public static final TByteArrayConst SB_OID_ECDSA_SHA3_224_INT = oid("2.16.840.1.101.3.4.3.9");
    public static final TByteArrayConst SB_OID_ECDSA_SHA3_256_INT = oid("2.16.840.1.101.3.4.3.10");
    public static final TByteArrayConst SB_OID_ECDSA_SHA3_384_INT = oid("2.16.840.1.101.3.4.3.11");
    public static final TByteArrayConst SB_OID_ECDSA_SHA3_512_INT = oid("2.16.840.1.101.3.4.3.12");
    /**
     * Here the second arc exceeds 39, and oid() still computes 2*40+999 = 1079, which needs two
     * base-128 bytes: 1079 = 8*128 + 55, so 0x88 0x37.
     */
    public static final TByteArrayConst SB_OID_ECDSA_PLAIN_SHA3_224_INT = oid("2.999.1.1");
    public static final TByteArrayConst SB_OID_ECDSA_PLAIN_SHA3_256_INT = oid("2.999.1.2");
    public static final TByteArrayConst SB_OID_ECDSA_PLAIN_SHA3_384_INT = oid("2.999.1.3");
    public static final TByteArrayConst SB_OID_ECDSA_PLAIN_SHA3_512_INT = oid("2.999.1.4");
    public static final TByteArrayConst SB_OID_DSA_SHA3_224_INT = oid("2.16.840.1.101.3.4.3.5");
    public static final TByteArrayConst SB_OID_DSA_SHA3_256_INT = oid("2.16.840.1.101.3.4.3.6");
    public static final TByteArrayConst SB_OID_BLAKE2S_128_RSAENCRYPTION_INT = oid("2.999.2.1");
    public static final TByteArrayConst SB_OID_BLAKE2S_160_RSAENCRYPTION_INT = oid("2.999.2.2");
    public static final TByteArrayConst SB_OID_BLAKE2S_224_RSAENCRYPTION_INT = oid("2.999.2.3");
    public static final TByteArrayConst SB_OID_BLAKE2S_256_RSAENCRYPTION_INT = oid("2.999.2.4");
    public static final TByteArrayConst SB_OID_BLAKE2B_160_RSAENCRYPTION_INT = oid("2.999.2.5");
    public static final TByteArrayConst SB_OID_BLAKE2B_256_RSAENCRYPTION_INT = oid("2.999.2.6");
    public static final TByteArrayConst SB_OID_BLAKE2B_384_RSAENCRYPTION_INT = oid("2.999.2.7");
    public static final TByteArrayConst SB_OID_BLAKE2B_512_RSAENCRYPTION_INT = oid("2.999.2.8");
    public static final TByteArrayConst SB_OID_ECDSA_BLAKE2S_128_INT = oid("2.999.3.1");
    public static final TByteArrayConst SB_OID_ECDSA_BLAKE2S_160_INT = oid("2.999.3.2");
    public static final TByteArrayConst SB_OID_ECDSA_BLAKE2S_224_INT = oid("2.999.3.3");
    public static final TByteArrayConst SB_OID_ECDSA_BLAKE2S_256_INT = oid("2.999.3.4");
    public static final TByteArrayConst SB_OID_ECDSA_BLAKE2B_160_INT = oid("2.999.3.5");
    public static final TByteArrayConst SB_OID_ECDSA_BLAKE2B_256_INT = oid("2.999.3.6");
    public static final TByteArrayConst SB_OID_ECDSA_BLAKE2B_384_INT = oid("2.999.3.7");
    public static final TByteArrayConst SB_OID_ECDSA_BLAKE2B_512_INT = oid("2.999.3.8");
    public static final TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2S_128_INT = oid("2.999.4.1");
    public static final TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2S_160_INT = oid("2.999.4.2");
    public static final TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2S_224_INT = oid("2.999.4.3");
    public static final TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2S_256_INT = oid("2.999.4.4");
    public static final TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2B_160_INT = oid("2.999.4.5");
    public static final TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2B_256_INT = oid("2.999.4.6");
    public static final TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2B_384_INT = oid("2.999.4.7");
    public static final TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2B_512_INT = oid("2.999.4.8");
    public static final TByteArrayConst SB_OID_DSA_BLAKE2S_224_INT = oid("2.999.5.1");
    public static final TByteArrayConst SB_OID_DSA_BLAKE2S_256_INT = oid("2.999.5.2");
    /**
     * Digest OIDs; their table rows use kind H with ids in 0x71xx.
     */
    public static final TByteArrayConst SB_OID_SHA1 = oid("1.3.14.3.2.26");
    public static final TByteArrayConst SB_OID_MD5 = oid("1.2.840.113549.2.5");
    public static final TByteArrayConst SB_OID_MD2 = oid("1.2.840.113549.2.2");
    public static final TByteArrayConst SB_OID_SHA256 = oid("2.16.840.1.101.3.4.2.1");
    public static final TByteArrayConst SB_OID_SHA384 = oid("2.16.840.1.101.3.4.2.2");
    public static final TByteArrayConst SB_OID_SHA512 = oid("2.16.840.1.101.3.4.2.3");
    public static final TByteArrayConst SB_OID_SHA224 = oid("2.16.840.1.101.3.4.2.4");
    public static final TByteArrayConst SB_OID_RIPEMD160 = oid("1.3.36.3.2.1");
    public static final TByteArrayConst SB_OID_SSL3 = oid("2.999.6.1");
    public static final TByteArrayConst SB_OID_GOST_R3411_1994 = oid("1.2.643.2.2.9");
    public static final TByteArrayConst SB_OID_SHA3_224 = oid("2.16.840.1.101.3.4.2.7");
    public static final TByteArrayConst SB_OID_SHA3_384 = oid("2.16.840.1.101.3.4.2.9");
    public static final TByteArrayConst SB_OID_SHA3_512 = oid("2.16.840.1.101.3.4.2.10");
    public static final TByteArrayConst SB_OID_SHA3_256 = oid("2.16.840.1.101.3.4.2.8");
    public static final TByteArrayConst SB_OID_BLAKE2S_128 = oid("2.999.7.1");
    /**
     * oid() writes the arc 1722 as 0x8D 0x3A, since 1722 = 13*128 + 58 and the first byte carries
     * the continuation bit 0x80.
     */
    public static final TByteArrayConst SB_OID_BLAKE2S_160 = oid("1.3.6.1.4.1.1722.12.2.2.5");
    public static final TByteArrayConst SB_OID_BLAKE2S_224 = oid("1.3.6.1.4.1.1722.12.2.2.7");
    public static final TByteArrayConst SB_OID_BLAKE2S_256 = oid("1.3.6.1.4.1.1722.12.2.2.8");
    public static final TByteArrayConst SB_OID_BLAKE2B_160 = oid("1.3.6.1.4.1.1722.12.2.1.5");
    public static final TByteArrayConst SB_OID_BLAKE2B_256 = oid("1.3.6.1.4.1.1722.12.2.1.8");
    public static final TByteArrayConst SB_OID_BLAKE2B_384 = oid("1.3.6.1.4.1.1722.12.2.1.12");
    public static final TByteArrayConst SB_OID_BLAKE2B_512 = oid("1.3.6.1.4.1.1722.12.2.1.16");
    /**
     * MGF1 is listed with kind H and id 0x7201, so the digest lookups in both directions accept
     * it, outside the 0x71xx digest ids.
     */
    public static final TByteArrayConst SB_OID_MGF1 = oid("1.2.840.113549.1.1.8");
    /**
     * Cipher OIDs, rows of kind C with ids in 0x70xx; SEED, ChaCha20 and GOST 28147 take 0x7020,
     * 0x7024 and 0x7019, out of sequence with the first seven.
     */
    public static final TByteArrayConst SB_OID_RC4 = oid("1.2.840.113549.3.4");
    public static final TByteArrayConst SB_OID_DES_CBC = oid("1.3.14.3.2.7");
    public static final TByteArrayConst SB_OID_DES_EDE3_CBC = oid("1.2.840.113549.3.7");
    public static final TByteArrayConst SB_OID_RC2_CBC = oid("1.2.840.113549.3.2");
    public static final TByteArrayConst SB_OID_AES128_CBC = oid("2.16.840.1.101.3.4.1.2");
    public static final TByteArrayConst SB_OID_AES192_CBC = oid("2.16.840.1.101.3.4.1.22");
    public static final TByteArrayConst SB_OID_AES256_CBC = oid("2.16.840.1.101.3.4.1.42");
    public static final TByteArrayConst SB_OID_SEED = oid("1.2.410.200004.1.4");
    public static final TByteArrayConst SB_OID_CHACHA20_ELDOS = oid("2.999.8.1");
    public static final TByteArrayConst SB_OID_GOST_28147_1989 = oid("1.2.643.2.2.21");
    /**
     * These parameter-set OIDs, SB_OID_ELDOS_ALGS_NULL and every OID below have no row in
     * ALGORITHMS, so no lookup here maps them to or from an id.
     */
    public static final TByteArrayConst SB_OID_GOST_R3410_1994_PARAM_CP_A = oid("1.2.643.2.2.32.2");
    public static final TByteArrayConst SB_OID_GOST_R3411_1994_PARAM_CP = oid("1.2.643.2.2.30.1");
    public static final TByteArrayConst SB_OID_GOST_28147_1989_PARAM_CP_A = oid("1.2.643.2.2.31.1");
    public static final TByteArrayConst SB_OID_ELDOS_ALGS_NULL = oid("2.999.9.1");
    /**
     * Access-method OIDs, then extended-key-usage purposes from SB_OID_SERVER_AUTH on.
     */
    public static final TByteArrayConst SB_OID_ACCESS_METHOD_OCSP = oid("1.3.6.1.5.5.7.48.1");
    public static final TByteArrayConst SB_OID_ACCESS_METHOD_CAISSUER = oid("1.3.6.1.5.5.7.48.2");
    public static final TByteArrayConst SB_OID_SERVER_AUTH = oid("1.3.6.1.5.5.7.3.1");
    public static final TByteArrayConst SB_OID_CLIENT_AUTH = oid("1.3.6.1.5.5.7.3.2");
    public static final TByteArrayConst SB_OID_CODE_SIGNING = oid("1.3.6.1.5.5.7.3.3");
    public static final TByteArrayConst SB_OID_EMAIL_PROT = oid("1.3.6.1.5.5.7.3.4");
    public static final TByteArrayConst SB_OID_TIME_STAMPING = oid("1.3.6.1.5.5.7.3.8");
    public static final TByteArrayConst SB_OID_OCSP_SIGNING = oid("1.3.6.1.5.5.7.3.9");
    public static final TByteArrayConst SB_OID_SMART_CARD_LOGON = oid("1.3.6.1.4.1.311.20.2.2");
    public static final TByteArrayConst SB_OID_KEY_PURPOSE_CLIENT_AUTH = oid("1.3.6.1.5.2.3.4");
    public static final TByteArrayConst SB_OID_KEY_PURPOSE_KDC = oid("1.3.6.1.5.2.3.5");
    public static final TByteArrayConst SB_CERT_OID_COMMON_NAME = oid("2.5.4.3");
    public static final TByteArrayConst SB_CERT_OID_EMAIL = oid("1.2.840.113549.1.9.1");

    /**
     * Encodes dotted OID text as DER content: the first two arcs merge into one value
     * first*40+second, and each value is written big-endian in 7-bit groups with 0x80 set on all
     * but its last byte. The text needs at least two arcs, each a decimal that fits a long.
     * Example: "1.2.840" gives 42 (0x2A), then 840 = 6*128 + 72, so the bytes are 0x2A 0x86 0x48.
     */
    private static TByteArrayConst oid(String dotted) {
        String[] parts = dotted.split("\\.");
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // One slot fewer than there are arcs, because the first two share slot 0.
        long[] arcs = new long[parts.length - 1];
        // For "1.2" this is 1*40+2 = 42.
        arcs[0] = Long.parseLong(parts[0]) * 40 + Long.parseLong(parts[1]);
        // The remaining arcs shift down by one slot: text arc i lands in arcs[i - 1].
        for (int i = 2; i < parts.length; i++)
            arcs[i - 1] = Long.parseLong(parts[i]);
        for (long arc : arcs) {
            // n counts the 7-bit groups above the lowest one; any value below 128 keeps n = 0 and
            // gives a single byte.
            int n = 0;
            // For 840, v goes 840 then 6, so the loop ends with n = 1.
            for (long v = arc; v >= 0x80; v >>>= 7)
                n++;
            // Groups go out from the most significant down; for 840, i = 1 writes 6 | 0x80 = 0x86
            // and i = 0 writes 72 = 0x48 with no continuation bit.
            for (int i = n; i >= 0; i--)
                out.write((int) ((arc >>> (7 * i)) & 0x7F) | (i > 0 ? 0x80 : 0));
        }
        // Each field keeps the value built here for the life of the class.
        return TByteArrayConst.assign(out.toByteArray());
    }

    /** Rows of {OID, kind, id}: "P" public-key, "S" signature, "H" digest, "C" cipher. */
    private static final Object[][] ALGORITHMS = {
        {SB_OID_RSAENCRYPTION, "P", 0},
        {SB_OID_MD2_RSAENCRYPTION, "S", 1},
        {SB_OID_MD5_RSAENCRYPTION, "S", 2},
        {SB_OID_SHA1_RSAENCRYPTION, "S", 3},
        {SB_OID_DSA, "P", 4},
        {SB_OID_DSA_SHA1, "S", 5},
        {SB_OID_SHA224_RSAENCRYPTION, "S", 7},
        {SB_OID_SHA256_RSAENCRYPTION, "S", 8},
        {SB_OID_SHA384_RSAENCRYPTION, "S", 9},
        {SB_OID_SHA512_RSAENCRYPTION, "S", 10},
        {SB_OID_RSASIGNATURE_RIPEMD160, "S", 13},
        {SB_OID_RSAPSS, "P", 14},
        {SB_OID_RSAOAEP, "P", 15},
        {SB_OID_EC_KEY, "P", 16},
        {SB_OID_ECDSA_SHA1, "S", 17},
        {SB_OID_ECDSA_RECOMMENDED, "S", 18},
        {SB_OID_ECDSA_SHA224, "S", 19},
        {SB_OID_ECDSA_SHA256, "S", 20},
        {SB_OID_ECDSA_SHA384, "S", 21},
        {SB_OID_ECDSA_SHA512, "S", 22},
        {SB_OID_ECDSA_SPECIFIED, "S", 23},
        {SB_OID_GOST_R3410_1994, "P", 24},
        {SB_OID_GOST_R3410_2001, "P", 25},
        {SB_OID_GOST_R3411_1994_WITH_GOST_R3410_1994, "S", 26},
        {SB_OID_GOST_R3411_1994_WITH_GOST_R3410_2001, "S", 27},
        {SB_OID_ECDSA_PLAIN_SHA1, "S", 28},
        {SB_OID_ECDSA_PLAIN_SHA224, "S", 29},
        {SB_OID_ECDSA_PLAIN_SHA256, "S", 30},
        {SB_OID_ECDSA_PLAIN_SHA384, "S", 31},
        {SB_OID_ECDSA_PLAIN_SHA512, "S", 32},
        {SB_OID_SHA1_RSAENCRYPTION2, "S", 33},
        {SB_OID_DSA_SHA224, "S", 34},
        {SB_OID_DSA_SHA256, "S", 35},
        {SB_OID_ECDSA_PLAIN_RIPEMD160, "S", 36},
        {SB_OID_RSASIGNATURE_RIPEMD160_ISO9796, "S", 37},
        {SB_OID_SHA1_RSA, "S", 38},
        {SB_OID_DSA_SHA1_ALT, "S", 39},
        {SB_OID_DSA_ALT, "P", 40},
        {SB_OID_SHA3_224_RSAENCRYPTION_INT, "S", 48},
        {SB_OID_SHA3_256_RSAENCRYPTION_INT, "S", 49},
        {SB_OID_SHA3_384_RSAENCRYPTION_INT, "S", 50},
        {SB_OID_SHA3_512_RSAENCRYPTION_INT, "S", 51},
        {SB_OID_ECDSA_SHA3_224_INT, "S", 52},
        {SB_OID_ECDSA_SHA3_256_INT, "S", 53},
        {SB_OID_ECDSA_SHA3_384_INT, "S", 54},
        {SB_OID_ECDSA_SHA3_512_INT, "S", 55},
        {SB_OID_ECDSA_PLAIN_SHA3_224_INT, "S", 56},
        {SB_OID_ECDSA_PLAIN_SHA3_256_INT, "S", 57},
        {SB_OID_ECDSA_PLAIN_SHA3_384_INT, "S", 58},
        {SB_OID_ECDSA_PLAIN_SHA3_512_INT, "S", 59},
        {SB_OID_DSA_SHA3_224_INT, "S", 60},
        {SB_OID_DSA_SHA3_256_INT, "S", 61},
        {SB_OID_BLAKE2S_128_RSAENCRYPTION_INT, "S", 62},
        {SB_OID_BLAKE2S_160_RSAENCRYPTION_INT, "S", 63},
        {SB_OID_BLAKE2S_224_RSAENCRYPTION_INT, "S", 64},
        {SB_OID_BLAKE2S_256_RSAENCRYPTION_INT, "S", 65},
        {SB_OID_BLAKE2B_160_RSAENCRYPTION_INT, "S", 66},
        {SB_OID_BLAKE2B_256_RSAENCRYPTION_INT, "S", 67},
        {SB_OID_BLAKE2B_384_RSAENCRYPTION_INT, "S", 68},
        {SB_OID_BLAKE2B_512_RSAENCRYPTION_INT, "S", 69},
        {SB_OID_ECDSA_BLAKE2S_128_INT, "S", 70},
        {SB_OID_ECDSA_BLAKE2S_160_INT, "S", 71},
        {SB_OID_ECDSA_BLAKE2S_224_INT, "S", 72},
        {SB_OID_ECDSA_BLAKE2S_256_INT, "S", 73},
        {SB_OID_ECDSA_BLAKE2B_160_INT, "S", 74},
        {SB_OID_ECDSA_BLAKE2B_256_INT, "S", 75},
        {SB_OID_ECDSA_BLAKE2B_384_INT, "S", 76},
        {SB_OID_ECDSA_BLAKE2B_512_INT, "S", 77},
        {SB_OID_ECDSA_PLAIN_BLAKE2S_128_INT, "S", 78},
        {SB_OID_ECDSA_PLAIN_BLAKE2S_160_INT, "S", 79},
        {SB_OID_ECDSA_PLAIN_BLAKE2S_224_INT, "S", 80},
        {SB_OID_ECDSA_PLAIN_BLAKE2S_256_INT, "S", 81},
        {SB_OID_ECDSA_PLAIN_BLAKE2B_160_INT, "S", 82},
        {SB_OID_ECDSA_PLAIN_BLAKE2B_256_INT, "S", 83},
        {SB_OID_ECDSA_PLAIN_BLAKE2B_384_INT, "S", 84},
        {SB_OID_ECDSA_PLAIN_BLAKE2B_512_INT, "S", 85},
        {SB_OID_DSA_BLAKE2S_224_INT, "S", 86},
        {SB_OID_DSA_BLAKE2S_256_INT, "S", 87},
        {SB_OID_SHA1, "H", 0x7101},
        {SB_OID_MD5, "H", 0x7102},
        {SB_OID_MD2, "H", 0x7103},
        {SB_OID_SHA256, "H", 0x7104},
        {SB_OID_SHA384, "H", 0x7105},
        {SB_OID_SHA512, "H", 0x7106},
        {SB_OID_SHA224, "H", 0x7107},
        {SB_OID_RIPEMD160, "H", 0x7108},
        {SB_OID_SSL3, "H", 0x7109},
        {SB_OID_GOST_R3411_1994, "H", 0x710C},
        {SB_OID_SHA3_224, "H", 0x710F},
        {SB_OID_SHA3_384, "H", 0x7110},
        {SB_OID_SHA3_512, "H", 0x7111},
        {SB_OID_SHA3_256, "H", 0x7112},
        {SB_OID_BLAKE2S_128, "H", 0x7113},
        {SB_OID_BLAKE2S_160, "H", 0x7114},
        {SB_OID_BLAKE2S_224, "H", 0x7115},
        {SB_OID_BLAKE2S_256, "H", 0x7116},
        {SB_OID_BLAKE2B_160, "H", 0x7117},
        {SB_OID_BLAKE2B_256, "H", 0x7118},
        {SB_OID_BLAKE2B_384, "H", 0x7119},
        {SB_OID_BLAKE2B_512, "H", 0x711A},
        {SB_OID_MGF1, "H", 0x7201},
        {SB_OID_RC4, "C", 0x7001},
        {SB_OID_DES_CBC, "C", 0x7002},
        {SB_OID_DES_EDE3_CBC, "C", 0x7003},
        {SB_OID_RC2_CBC, "C", 0x7004},
        {SB_OID_AES128_CBC, "C", 0x7005},
        {SB_OID_AES192_CBC, "C", 0x7006},
        {SB_OID_AES256_CBC, "C", 0x7007},
        {SB_OID_SEED, "C", 0x7020},
        {SB_OID_CHACHA20_ELDOS, "C", 0x7024},
        {SB_OID_GOST_28147_1989, "C", 0x7019},
    };

    /**
     * Looks up an OID by id: rows are scanned in table order and the first whose kind letter
     * occurs in kinds and whose id equals algorithm wins. Kinds narrow the search because P and S
     * rows share the small-number space; passing "P" for id 14 finds RSA-PSS, but "S" finds
     * nothing.
     */
    private static byte[] find(int algorithm, String kinds) {
        // kinds.indexOf tests whether the row's one-letter kind is in kinds, so kinds acts as a
        // set of letters and its order does not matter.
        for (Object[] row : ALGORITHMS)
            if (kinds.indexOf((String) row[1]) >= 0 && ((Integer) row[2]).intValue() == algorithm)
                return TByteArrayConst.assign((TByteArrayConst) row[0]);
        // A miss returns SBUtils.emptyArray() instead of null.
        return SBUtils.emptyArray();
    }

    /**
     * Reverse lookup: the first row in table order whose kind is in kinds and whose OID matches
     * oid by SBUtils.compareContent gives its id, otherwise notFound. Example: the content of
     * SB_OID_SHA256 with kinds "H" gives 0x7104.
     */
    private static int find(byte[] oid, String kinds, int notFound) {
        for (Object[] row : ALGORITHMS)
            if (kinds.indexOf((String) row[1]) >= 0 && SBUtils.compareContent(oid, TByteArrayConst.assign((TByteArrayConst) row[0])))
                return ((Integer) row[2]).intValue();
        return notFound;
    }

    /**
     * Searches only digest and cipher rows, so a public-key or signature id gets the empty result;
     * 0x7005 gives the AES-128-CBC OID, while 8 gives nothing.
     */
    public static byte[] getOIDByAlgorithm(int algorithm) {
        return find(algorithm, "HC");
    }

    /**
     * A cipher id such as 0x7001 yields nothing here, since only H rows are scanned.
     */
    public static byte[] getOIDByHashAlgorithm(int algorithm) {
        return find(algorithm, "H");
    }

    /**
     * Only P rows: 0, 4 and 40 (the two DSA OIDs), 14, 15, 16, 24 and 25; any other id gives the
     * empty result.
     */
    public static byte[] getOIDByPKAlgorithm(int algorithm) {
        return find(algorithm, "P");
    }

    /**
     * Only S rows, so id 0 gives nothing here, though getOIDByPKAlgorithm(0) finds the RSA key
     * OID.
     */
    public static byte[] getOIDBySigAlgorithm(int algorithm) {
        return find(algorithm, "S");
    }

    /** Id of any known OID; 0x7FFF when unknown. */
    public static int getAlgorithmByOID(byte[] oid, boolean useCryptoProvConstants) {
        // All four kinds are searched; no OID appears in two rows, so a known OID has exactly one
        // id, small for keys and signatures, 0x70xx for ciphers, 0x71xx or 0x7201 for digests.
        return find(oid, "PSHC", 0x7FFF);
    }

    /**
     * Searches P and S rows, so a key OID such as rsaEncryption returns its public-key id 0, not a
     * signature id.
     */
    public static int getSigAlgorithmByOID(byte[] oid) {
        return find(oid, "PS", 0x7FFF);
    }

    /**
     * H rows only, so a signature or cipher OID gives 0x7FFF even when it is in the table.
     */
    public static int getHashAlgorithmByOID(byte[] oid) {
        return find(oid, "H", 0x7FFF);
    }

    /** Digest used by a signature algorithm; 0x7FFF when it has none. */
    public static int getHashAlgorithmBySigAlgorithm(int algorithm) {
        // Each case pairs a signature id from ALGORITHMS with the id of a digest row; public-key
        // ids (0, 4, 14, 15, 16, 24, 25, 40), ECDSA ids 18 and 23 and any number not listed fall
        // to 0x7FFF. Example: 20, the ECDSA-with-SHA256 row, returns 0x7104, which
        // getOIDByHashAlgorithm turns into SB_OID_SHA256.
        switch (algorithm) {
            // RSA with MD2, MD5 and SHA-1 (ids 1, 2, 3) map to 0x7103, 0x7102 and 0x7101 in that
            // order.
            case 1: return 0x7103;
            case 2: return 0x7102;
            case 3: return 0x7101;
            case 5: return 0x7101;
            case 7: return 0x7107;
            case 8: return 0x7104;
            case 9: return 0x7105;
            case 10: return 0x7106;
            case 13: return 0x7108;
            case 17: return 0x7101;
            case 19: return 0x7107;
            case 20: return 0x7104;
            case 21: return 0x7105;
            case 22: return 0x7106;
            // Both GOST signature ids use the GOST R 34.11-94 digest 0x710C.
            case 26: return 0x710C;
            case 27: return 0x710C;
            // Plain-ECDSA ids 28 to 32 use the same digests as ECDSA ids 17 and 19 to 22.
            case 28: return 0x7101;
            case 29: return 0x7107;
            case 30: return 0x7104;
            case 31: return 0x7105;
            case 32: return 0x7106;
            case 33: return 0x7101;
            case 34: return 0x7107;
            case 35: return 0x7104;
            case 36: return 0x7108;
            case 37: return 0x7108;
            case 38: return 0x7101;
            case 39: return 0x7101;
            // SHA3 ids run 0x710F (224), 0x7112 (256), 0x7110 (384), 0x7111 (512), so within each
            // group of four the 256-bit case breaks the numeric order.
            case 48: return 0x710F;
            case 49: return 0x7112;
            case 50: return 0x7110;
            case 51: return 0x7111;
            case 52: return 0x710F;
            case 53: return 0x7112;
            case 54: return 0x7110;
            case 55: return 0x7111;
            case 56: return 0x710F;
            case 57: return 0x7112;
            case 58: return 0x7110;
            case 59: return 0x7111;
            case 60: return 0x710F;
            case 61: return 0x7112;
            // The BLAKE2 groups of eight (62-69, 70-77, 78-85) each map in order onto 0x7113 to
            // 0x711A.
            case 62: return 0x7113;
            case 63: return 0x7114;
            case 64: return 0x7115;
            case 65: return 0x7116;
            case 66: return 0x7117;
            case 67: return 0x7118;
            case 68: return 0x7119;
            case 69: return 0x711A;
            case 70: return 0x7113;
            case 71: return 0x7114;
            case 72: return 0x7115;
            case 73: return 0x7116;
            case 74: return 0x7117;
            case 75: return 0x7118;
            case 76: return 0x7119;
            case 77: return 0x711A;
            case 78: return 0x7113;
            case 79: return 0x7114;
            case 80: return 0x7115;
            case 81: return 0x7116;
            case 82: return 0x7117;
            case 83: return 0x7118;
            case 84: return 0x7119;
            case 85: return 0x711A;
            // The two DSA BLAKE2s ids take the 224- and 256-bit digests, 0x7115 and 0x7116.
            case 86: return 0x7115;
            case 87: return 0x7116;
            // Matches the not-found value of the OID lookups, so one sentinel check covers chained
            // calls.
            default: return 0x7FFF;
        }
    }
}
