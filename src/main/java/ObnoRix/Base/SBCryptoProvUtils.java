/*
 * Converts provider property values to and from byte buffers and reads the IV out of DER cipher
 * parameters; the integer readers accept any buffer of 1 up to the type's width and fall back to
 * the default otherwise.
 */
package ObnoRix.Base;

/**
 * Encoding of provider property values: booleans as one byte, integers big-endian.
 */
public final class SBCryptoProvUtils {
    public static byte[] getBufferFromBool(boolean value) {
        // True is stored as a single 0xFF byte, false as 0x00.
        return new byte[]{(byte) (value ? 0xFF : 0)};
    }

    public static byte[] getBufferFromInteger(int value) {
        return java.nio.ByteBuffer.allocate(4).putInt(value).array();
    }

    public static byte[] getBufferFromInt64(long value) {
        return java.nio.ByteBuffer.allocate(8).putLong(value).array();
    }

    public static int getIntegerPropFromBuffer(byte[] value, int defaultValue) {
        if (value == null || value.length == 0 || value.length > 4)
            return defaultValue;
        int result = 0;
        // Big-endian accumulation, e.g. {0x01, 0x02} gives 258; a 4-byte buffer whose top bit is
        // set comes out negative.
        for (byte b : value)
            result = (result << 8) | (b & 0xFF);
        return result;
    }

    public static long getInt64PropFromBuffer(byte[] value, long defaultValue) {
        if (value == null || value.length == 0 || value.length > 8)
            return defaultValue;
        long result = 0;
        for (byte b : value)
            result = (result << 8) | (b & 0xFF);
        return result;
    }

    /** The IV of a CBC-style cipher is the parameters' OCTET STRING; keyLength is left unchanged. */
    public static boolean extractSymmetricCipherParams(byte[] algorithmOID, byte[] params, int[] keyLength, byte[][] iv) {
        // Accepts only an OCTET STRING (tag 0x04) with a short-form length (high bit clear) whose
        // content fits in params, e.g. 04 10 followed by 16 bytes yields a 16-byte IV.
        if (params == null || params.length < 2 || params[0] != 0x04 || (params[1] & 0x80) != 0 || params[1] + 2 > params.length)
            return false;
        iv[0] = java.util.Arrays.copyOfRange(params, 2, 2 + params[1]);
        return true;
    }
}
