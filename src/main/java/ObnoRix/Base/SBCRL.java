/*
 * Holds constant OID content bytes for CRL extensions, each wrapped once at class load by
 * TByteArrayConst.assign; nothing here encodes, compares or looks them up.
 */
package ObnoRix.Base;

/**
 * OIDs of the CRL extensions (RFC 5280), as DER content bytes.
 */
public final class SBCRL {
    /**
     * Written as raw bytes rather than built from dotted text.
     */
    public static final TByteArrayConst SB_OID_EXT_AUTHORITYKEYIDENTIFIER = TByteArrayConst.assign(new byte[]{0x55, 0x1D, 0x23});
    public static final TByteArrayConst SB_OID_EXT_ISSUERALTERNATIVENAME = TByteArrayConst.assign(new byte[]{0x55, 0x1D, 0x12});
    public static final TByteArrayConst SB_OID_EXT_CRLNUMBER = TByteArrayConst.assign(new byte[]{0x55, 0x1D, 0x14});
    public static final TByteArrayConst SB_OID_EXT_DELTACRLINDICATOR = TByteArrayConst.assign(new byte[]{0x55, 0x1D, 0x1B});
    public static final TByteArrayConst SB_OID_EXT_ISSUINGDISTRIBUTIONPOINT = TByteArrayConst.assign(new byte[]{0x55, 0x1D, 0x1C});
}
