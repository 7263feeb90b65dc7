/*
 * Holds a protected blob as salt plus encrypted bytes, together with a decrypted flag. loadFromTag
 * and saveToTag use a SEQUENCE of two OCTET STRINGs, salt first. reset empties both arrays and
 * clears the flag; it runs on construction, before loading and before assigning.
 */
package ObnoRix.Base;

public class TElBuiltInCryptoKeyContainerFileProtectedData extends TSBBaseObject
{
	protected boolean FDecrypted;
	protected byte[] FEncryptedData = new byte[0];
	protected byte[] FSalt = new byte[0];
	
	@SuppressWarnings("deprecation")
	public final void assign(TElBuiltInCryptoKeyContainerFileProtectedData 
		Source) {
		// Resets first, then clones both arrays and copies the decrypted flag.
		reset();
		FSalt = SBUtils.cloneArray(Source.FSalt);
		FEncryptedData = SBUtils.cloneArray(Source.FEncryptedData);
		FDecrypted = Source.FDecrypted;
	}
	
	@SuppressWarnings("deprecation")
	public final void loadFromTag(TElASN1ConstrainedTag V)  {
		TElASN1SimpleTag T = null;
		// Reset happens before validation, so a rejected tag leaves the object empty, and a
		// successful load always leaves FDecrypted false.
		reset();
		if ((V.getTagId() & 0xFF) != SBASN1Tree.SB_ASN1_SEQUENCE || V.getCount() != 
			2 || !V.getField(0).checkType((byte)SBASN1Tree.SB_ASN1_OCTETSTRING, false
			) || !V.getField(1).checkType((byte)SBASN1Tree.SB_ASN1_OCTETSTRING, false))
			throw new  EElBuiltInCryptoKeyContainerFileError
				(88125, "Unsupported container format");
		T = (TElASN1SimpleTag)V.getField(0);
		FSalt = T.getContent();
		T = (TElASN1SimpleTag)V.getField(1);
		FEncryptedData = T.getContent();
	}
	
	@SuppressWarnings("deprecation")
	public final void reset() {
		byte[][] refSalt = new byte[][] {FSalt};
		SBUtils.setLength(refSalt, 0);
		FSalt = refSalt[0];
		byte[][] refEncryptedData = new byte[][] {FEncryptedData};
		SBUtils.setLength(refEncryptedData, 0);
		FEncryptedData = refEncryptedData[0];
		// Within this class only assign can make the flag true, by copying it from another
		// instance.
		FDecrypted = false;
	}
	
	public final void saveToTag(TElASN1ConstrainedTag V) {
		TElASN1SimpleTag T = null;
		// The tag is cleared first, so it ends up holding only salt and encrypted data in that
		// order.
		V.clear();
		V.setTagId((byte)SBASN1Tree.SB_ASN1_SEQUENCE);
		T = (TElASN1SimpleTag)V.getField(V.addField(false));
		T.setTagId((byte)SBASN1Tree.SB_ASN1_OCTETSTRING);
		T.setContent(FSalt);
		T = (TElASN1SimpleTag)V.getField(V.addField(false));
		T.setTagId((byte)SBASN1Tree.SB_ASN1_OCTETSTRING);
		T.setContent(FEncryptedData);
	}
	
	@SuppressWarnings("deprecation")
	public TElBuiltInCryptoKeyContainerFileProtectedData()   {
		super();
		reset();
	}
	
	public boolean getDecrypted() {
		return FDecrypted;
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public void Destroy()   {
		{
			reset();
		}
		super.Destroy();
	}
	
}
