package ObnoRix.Base;

/**
 * Content of INTEGER parameters in algorithm identifiers.
 */
public final class SBAlgorithmIdentifier {
    /** The tag's content without the sign byte DER may put in front. */
    public static byte[] readASN1TagData(TElASN1SimpleTag tag) {
        byte[] c = tag.getContent();
        if (c != null && c.length > 1 && c[0] == 0)
            return java.util.Arrays.copyOfRange(c, 1, c.length);
        return c;
    }

    /** Writes data as an unsigned INTEGER (a zero byte is put in front when the top bit is set). */
    public static void writeASN1TagData(TElASN1SimpleTag tag, byte[] data) {
        byte[] c = data == null ? new byte[0] : data;
        if (c.length > 0 && (c[0] & 0x80) != 0) {
            byte[] p = new byte[c.length + 1];
            System.arraycopy(c, 0, p, 1, c.length);
            c = p;
        }
        tag.setTagId((byte) 0x02);
        tag.setContent(c);
    }
}
