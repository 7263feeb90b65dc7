package ObnoRix.Base;

/**
 * MD5 over the JDK's MessageDigest.
 */
public final class SBMD {
    /** The 16-byte MD5 digest of buffer. */
    public static byte[] hashMD5(byte[] buffer) {
        try {
            return java.security.MessageDigest.getInstance("MD5").digest(buffer);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
