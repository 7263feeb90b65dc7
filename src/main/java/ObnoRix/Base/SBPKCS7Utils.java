package ObnoRix.Base;

/**
 * AlgorithmIdentifier (RFC 5280 section 4.1.1.2) read from and written to ASN.1 tags.
 */
public final class SBPKCS7Utils {
    /** 0 on success; the OID content goes to oid[0], the parameters' content to params[0]. */
    public static int processAlgorithmIdentifier(TElASN1CustomTag tag, byte[][] oid, byte[][] params, boolean implicitTagging) {
        if (!(tag instanceof TElASN1ConstrainedTag))
            return 0x1D01;
        TElASN1ConstrainedTag seq = (TElASN1ConstrainedTag) tag;
        if (seq.getCount() < 1 || !(seq.getField(0) instanceof TElASN1SimpleTag) || (seq.getField(0).getTagId() & 0xFF) != 0x06)
            return 0x1D01;
        oid[0] = ((TElASN1SimpleTag) seq.getField(0)).getContent();
        params[0] = new byte[0];
        if (seq.getCount() > 1 && seq.getField(1) instanceof TElASN1SimpleTag)
            params[0] = ((TElASN1SimpleTag) seq.getField(1)).getContent();
        return 0;
    }

    /** Writes SEQUENCE { OID, params or NULL }; a non-zero implicitTag replaces the SEQUENCE tag. */
    public static void saveAlgorithmIdentifier(TElASN1ConstrainedTag tag, byte[] oid, byte[] params, byte implicitTag, boolean writeNullIfParamsAreEmpty) {
        tag.setTagId(implicitTag != 0 ? implicitTag : (byte) 0x30);
        TElASN1SimpleTag t = (TElASN1SimpleTag) tag.getField(tag.addField(false));
        t.setTagId((byte) 0x06);
        t.setContent(oid);
        if (params != null && params.length > 0) {
            t = (TElASN1SimpleTag) tag.getField(tag.addField(false));
            t.setTagId((byte) 0x04);
            t.setContent(params);
        } else if (writeNullIfParamsAreEmpty) {
            t = (TElASN1SimpleTag) tag.getField(tag.addField(false));
            t.setTagId((byte) 0x05);
            t.setContent(new byte[0]);
        }
    }
}
