package ObnoRix.Base;

/**
 * AlgorithmIdentifier (RFC 5280 section 4.1.1.2) read from and written to ASN.1 tags.
 */
public final class SBPKCS7Utils {
    /** 0 on success; the OID content goes to oid[0], the parameters' whole encoding (tag included) to params[0]. */
    public static int processAlgorithmIdentifier(TElASN1CustomTag tag, byte[][] oid, byte[][] params, boolean implicitTagging) {
        if (!(tag instanceof TElASN1ConstrainedTag))
            return 0x1D01;
        TElASN1ConstrainedTag seq = (TElASN1ConstrainedTag) tag;
        if (seq.getCount() < 1 || !(seq.getField(0) instanceof TElASN1SimpleTag) || (seq.getField(0).getTagId() & 0xFF) != 0x06)
            return 0x1D01;
        oid[0] = ((TElASN1SimpleTag) seq.getField(0)).getContent();
        params[0] = new byte[0];
        if (seq.getCount() > 1) {
            params[0] = new byte[(int) seq.getField(1).getEncodedLen()];
            seq.getField(1).saveToBuffer(params[0], 0, TSBInteger.assign(params[0].length));
        }
        return 0;
    }

    /** Writes SEQUENCE { OID, params (written as they are, their own tag included) or NULL }; a non-zero implicitTag replaces the SEQUENCE tag. */
    public static void saveAlgorithmIdentifier(TElASN1ConstrainedTag tag, byte[] oid, byte[] params, byte implicitTag, boolean writeNullIfParamsAreEmpty) {
        tag.setTagId(implicitTag != 0 ? implicitTag : (byte) 0x30);
        TElASN1SimpleTag t = (TElASN1SimpleTag) tag.getField(tag.addField(false));
        t.setTagId((byte) 0x06);
        t.setContent(oid);
        if (params != null && params.length > 0) {
            t = (TElASN1SimpleTag) tag.getField(tag.addField(false));
            t.setWriteHeader(false);
            t.setContent(params);
        } else if (writeNullIfParamsAreEmpty) {
            t = (TElASN1SimpleTag) tag.getField(tag.addField(false));
            t.setTagId((byte) 0x05);
            t.setContent(new byte[0]);
        }
    }
}
