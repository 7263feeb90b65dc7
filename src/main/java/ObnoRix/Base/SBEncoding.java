package ObnoRix.Base;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 (RFC 4648) over java.util.Base64, and conversion between the standard and URL alphabets.
 */
public final class SBEncoding {
    /** Standard alphabet with padding; wrapLines breaks the text into 64-character lines. */
    public static String base64EncodeArray(byte[] data, boolean wrapLines) {
        byte[] d = data == null ? new byte[0] : data;
        return wrapLines ? Base64.getMimeEncoder(64, "\r\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(d)
            : Base64.getEncoder().encodeToString(d);
    }

    public static byte[] base64DecodeArray(String text) {
        return Base64.getMimeDecoder().decode(text == null ? "" : text);
    }

    /** '+' and '/' become '-' and '_', and the padding is dropped. */
    public static String base64ToBase64Url(String s) {
        String r = s.replace('+', '-').replace('/', '_');
        int end = r.length();
        while (end > 0 && r.charAt(end - 1) == '=')
            end--;
        return r.substring(0, end);
    }

    /** The reverse of base64ToBase64Url, with the padding restored. */
    public static String base64UrlToBase64(String s) {
        StringBuilder sb = new StringBuilder(s.replace('-', '+').replace('_', '/'));
        while (sb.length() % 4 != 0)
            sb.append('=');
        return sb.toString();
    }
}
