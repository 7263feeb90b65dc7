package ObnoRix.Base;

import java.nio.charset.StandardCharsets;

/**
 * PEM armour (RFC 7468): "-----BEGIN header-----", base64 body, "-----END header-----". Outputs
 * follow the two-call convention: a too small size gets the needed size and PEM_ERROR_BUFFER_TOO_SMALL.
 * Encrypted (Proc-Type) PEM is not supported here.
 */
public final class SBPEM {
    public static final int PEM_DECODE_RESULT_OK = 0;
    public static final int PEM_DECODE_RESULT_INVALID_FORMAT = 0x1D01;
    public static final int PEM_DECODE_RESULT_NOT_ENOUGH_SPACE = 0x1D02;
    public static final int PEM_DECODE_RESULT_UNKNOWN_CIPHER = 0x1D04;

    public static int decode(byte[] source, byte[][] dest, String password, int[] size, String[] header) {
        String text = new String(source, StandardCharsets.US_ASCII);
        int b = text.indexOf("-----BEGIN ");
        if (b < 0)
            return PEM_DECODE_RESULT_INVALID_FORMAT;
        int he = text.indexOf("-----", b + 11);
        if (he < 0)
            return PEM_DECODE_RESULT_INVALID_FORMAT;
        String name = text.substring(b + 11, he);
        int e = text.indexOf("-----END " + name + "-----", he);
        if (e < 0)
            return PEM_DECODE_RESULT_INVALID_FORMAT;
        String body = text.substring(he + 5, e);
        if (body.contains("Proc-Type:"))
            return PEM_DECODE_RESULT_UNKNOWN_CIPHER;
        byte[] data;
        try {
            data = SBEncoding.base64DecodeArray(body.trim());
        } catch (IllegalArgumentException x) {
            return PEM_DECODE_RESULT_INVALID_FORMAT;
        }
        header[0] = name;
        if (size[0] < data.length) {
            size[0] = data.length;
            return PEM_DECODE_RESULT_NOT_ENOUGH_SPACE;
        }
        if (dest[0] == null || dest[0].length < data.length)
            dest[0] = new byte[data.length];
        System.arraycopy(data, 0, dest[0], 0, data.length);
        size[0] = data.length;
        return PEM_DECODE_RESULT_OK;
    }

    public static boolean encode(byte[] source, byte[][] dest, int[] size, String header, boolean encrypt, String password) {
        if (encrypt)
            return false;
        String text = "-----BEGIN " + header + "-----\r\n" + SBEncoding.base64EncodeArray(source, true) + "\r\n-----END " + header + "-----\r\n";
        byte[] data = text.getBytes(StandardCharsets.US_ASCII);
        if (size[0] < data.length) {
            size[0] = data.length;
            return false;
        }
        if (dest[0] == null || dest[0].length < data.length)
            dest[0] = new byte[data.length];
        System.arraycopy(data, 0, dest[0], 0, data.length);
        size[0] = data.length;
        return true;
    }
}
