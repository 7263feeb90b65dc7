/*
 * Holds a single string value for several extension subclasses. getOID picks the OID from the
 * object's runtime subclass, and setValue stores the string when the buffer holds exactly one
 * suitable primitive string tag.
 */
package ObnoRix.Base;

public class TElNetscapeString extends TElCustomExtension
{
	protected String FContent;

	@Override
    protected void clear()
	{
		super.clear();
		FContent = "";
	}

	@Override
    public byte[] getOID()
	{
		byte[] result = null;
		// Subclass checks run in a fixed order and the first match wins. An instance matching none
		// of the listed subclasses gets an empty array.
		result = (!(this instanceof ObnoRix.Base.TElNetscapeBaseURL)) ? ((!(this instanceof ObnoRix.Base.TElNetscapeRevokeURL)) ? ((!(this instanceof ObnoRix.Base.TElNetscapeCARevokeURL)) ? ((!(this instanceof ObnoRix.Base.TElNetscapeRenewalURL)) ? ((!(this instanceof ObnoRix.Base.TElNetscapeCAPolicy)) ? ((!(this instanceof ObnoRix.Base.TElNetscapeServerName)) ? ((!(this instanceof ObnoRix.Base.TElNetscapeComment)) ? ((!(this instanceof ObnoRix.Base.TElCommonName)) ? SBUtils.<byte[]>emptyArray() : TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME)) : TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_COMMENT)) : TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_SERVER_NAME)) : TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_CA_POLICY)) : TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_RENEWAL_URL)) : TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_CA_REVOKE_URL)) : TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_REVOKE_URL)) : TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_BASE_URL);
		return result;
	}

	/**
	 * A buffer that loads but holds a different tag count or string type leaves FContent unchanged
	 * and raises no error.
	 */
	@Override
    public void setValue(byte[] buffer)
	{
		TElASN1ConstrainedTag tag;
		tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!tag.loadFromBuffer(buffer))
				raiseInvalidExtensionError();
			// accepted string types: PrintableString (0x13), IA5String (0x16), VisibleString (0x1A)
			else if (tag.getCount() == 1 && !tag.getField(0).getIsConstrained() && ((0xff & tag.getField(0).getTagId()) == 0x13 || (0xff & tag.getField(0).getTagId()) == 0x16 || (0xff & tag.getField(0).getTagId()) == 0x1A))
				FContent = SBASN1Tree.asn1ReadString(((TElASN1SimpleTag)(Object)(tag.getField(0))).getContent(), 0xff & tag.getField(0).getTagId());

		}
		finally
		{
			// Frees the parsed tree whether or not reading succeeded.
			Object[] tagRef = { tag };
			SBUtils.freeAndNil(tagRef);
		}

	}



	public String getContent()
	{
		return FContent;
	}

	public void setContent(String value)
	{
		FContent = value;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	static // this is the Java class constructor
	{
		fpc_init_typed_consts_helper();
	}
	

}
