package app.protocol.util;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Hex and label conversions shared by the SmartCloud frames, the programming table and the logs.
 */
public class ByteUtils {

    /**
     * Upper-case hex without separators, so an address {0x00, 0xC0} gives "00C0" as in the
     * mapping table keys.
     */
    public static String toHex(byte[] data) {
        return data == null ? "" : Hex.encodeHexString(data, false);
    }

    public static String toHexString(byte[] data) {
        return toHex(data);
    }

    public static String bytesToHex(byte[] data) {
        return toHex(data);
    }

    public static byte[] fromHex(String hex) throws DecoderException {
        return Hex.decodeHex(hex);
    }

    /**
     * A panel label to text: unprogrammed memory is 0xFF, so only printable bytes are kept.
     */
    public static String bytesToString(byte[] label) {
        StringBuilder text = new StringBuilder();
        for (byte b : label) {
            if (b >= 0x20 && b < 0x7F) {
                text.append((char) b);
            }
        }
        return text.toString().trim();
    }

    /**
     * Flag i goes to bit i % 8 of byte i / 8, least significant bit first.
     */
    public static byte[] toBitBytes(boolean[] flags) {
        byte[] bytes = new byte[(flags.length + 7) / 8];
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                bytes[i / 8] |= (byte) (1 << (i % 8));
            }
        }
        return bytes;
    }
}
