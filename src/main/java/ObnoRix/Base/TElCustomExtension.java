/*
 * Holds one certificate extension as an OID, a critical flag and a raw value, and writes it into
 * an ASN.1 tag tree as a SEQUENCE of the OID, an optional BOOLEAN and an OCTET STRING. saveToTag
 * reads the data through the getters, so an override of getOID, getValue or getCritical changes
 * what is written.
 */
package ObnoRix.Base;

public class TElCustomExtension extends TSBBaseObject
{
	protected byte[] FOID;
	protected byte[] FValue;
	protected boolean FCritical;
	/**
	 * When true, saveToTag writes the critical BOOLEAN even when the flag is false.
	 */
	protected boolean FSaveDefaultASN1Tags;

	static
	{
		fpc_init_typed_consts_helper();
	}

	protected void clear()
	{
		// The one-element holder lets setLength replace the array, and the result is read back
		// into the field; setValue calls this before storing its new value.
		byte[][] value = new byte[][]{FValue};
		SBUtils.setLength(value, 0);
		FValue = value[0];
	}

	public byte[] getOID()
	{
		return FOID;
	}


	public void setOID(byte[] newValue)
	{
		FOID = SBUtils.cloneArray(newValue);
	}

	public final void setOID2(byte[] newValue, int start, int len)
	{
		FOID = SBUtils.cloneArray(newValue, start, len);
	}

	public byte[] getValue()
	{
		return FValue;
	}


	public void setValue(byte[] newValue)
	{
		clear();
		FValue = SBUtils.cloneArray(newValue);
	}

	public boolean getCritical()
	{
		return FCritical;
	}

	public void setCritical(boolean newValue)
	{
		FCritical = newValue;
	}

	public boolean getSaveDefaultASN1Tags()
	{
		return FSaveDefaultASN1Tags;
	}

	public void setSaveDefaultASN1Tags(boolean newValue)
	{
		FSaveDefaultASN1Tags = newValue;
	}

	/**
	 * Throws only for a critical extension; for a non-critical one it returns and the caller
	 * carries on.
	 */
	protected final void raiseInvalidExtensionError()
	{
		if (getCritical())
		{
			throw new EElCertificateError("Unrecognized critical certificate extension");
		}

	}

	@Override
	public void Destroy()
	{
		// Holders let releaseArrays replace both references, and whatever it leaves is stored back
		// before the base Destroy runs.
		byte[][] oid = new byte[][]{FOID};
		byte[][] value = new byte[][]{FValue};
		SBUtils.releaseArrays(oid, value);
		FOID = oid[0];
		FValue = value[0];
		super.Destroy();
	}

	public void saveToTag(TElASN1ConstrainedTag Tag)
	{
		TElASN1SimpleTag ValTag;
		TElASN1SimpleTag CriticalTag;
		TElASN1SimpleTag OIDTag;

		// 48, 6 and 4 are the ASN.1 tags SEQUENCE, OBJECT IDENTIFIER and OCTET STRING; the fields
		// are appended in the order OID, flag, value.
		Tag.setTagId((byte) (48));
		OIDTag = (TElASN1SimpleTag) ((Tag).getField(((Tag).addField(false))));
		OIDTag.setTagId((byte) (6));
		OIDTag.setContent(getOID());
		// A false flag is left out unless FSaveDefaultASN1Tags is set; the flag is encoded as a
		// single byte, 0x00 or 0xFF.
		if ((getCritical()) || (FSaveDefaultASN1Tags))
		{
			CriticalTag = (TElASN1SimpleTag) ((Tag).getField(((Tag).addField(false))));
			CriticalTag.setTagId((byte) (SBASN1Tree.SB_ASN1_BOOLEAN));
			if (!getCritical())
			{
				CriticalTag.setContent(SBUtils.getByteArrayFromByte((byte) (0)));
			}
			else
			{
				CriticalTag.setContent(SBUtils.getByteArrayFromByte((byte) (0xFF)));
			}
		}

		ValTag = (TElASN1SimpleTag) ((Tag).getField(((Tag).addField(false))));
		ValTag.setTagId((byte) (4));
		ValTag.setContent(SBUtils.cloneArray(getValue()));
	}
	/**
	 * Both arrays start at length zero, and the critical flag and the default-tag option start
	 * false.
	 */
	public TElCustomExtension()
	{
		super();
		byte[][] oid = new byte[][]{FOID};
		SBUtils.setLength(oid, 0);
		FOID = oid[0];
		byte[][] value = new byte[][]{FValue};
		SBUtils.setLength(value, 0);
		FValue = value[0];
		FSaveDefaultASN1Tags = false;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
