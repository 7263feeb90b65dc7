package lib.common.util.codec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Hex text for the panel frames carried in relay messages.
 */
public class ByteUtils {

    public static String toHex(byte[] bytes) {
        return Hex.encodeHexString(bytes, false);
    }

    public static byte[] fromHex(String hex) throws DecoderException {
        return Hex.decodeHex(hex);
    }
}
