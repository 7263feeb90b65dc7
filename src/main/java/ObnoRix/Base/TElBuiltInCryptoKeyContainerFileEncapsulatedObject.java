/*
 * Encapsulated element carrying an arbitrary object: a type tag, the object bytes and an attribute
 * set. loadElementData checks a three-field SEQUENCE of two OCTET STRINGs plus a constrained
 * SEQUENCE and reads them in that order; saveElementData writes the same order.
 * isCertificateObject and isDataObject classify the object by comparing the stored type bytes
 * against fixed type constants, so they depend on the exact content of FObjectType.
 */
package ObnoRix.Base;

public class TElBuiltInCryptoKeyContainerFileEncapsulatedObject 
	extends TElBuiltInCryptoKeyContainerFileEncapsulatedElement
{
	protected byte[] FObjectData;
	protected byte[] FObjectType;
	
	public final boolean isCertificateObject() {
		// True only when FObjectType has the same bytes as the certificate type constant; after
		// reset the type is empty.
		return SBUtils.compareContent(FObjectType, 
			TByteArrayConst.assign_2(SBCryptoProv.SB_OBJTYPE_X509CERTIFICATE));
	}
	
	/**
	 * Both setters store copies, so later changes to the caller's array do not reach this element.
	 */
	public final void setObjectData(byte[] Value) {
		FObjectData = SBUtils.cloneArray(Value);
	}
	
	public final void setObjectType(byte[] Value) {
		FObjectType = SBUtils.cloneArray(Value);
	}
	
	public final boolean isDataObject() {
		return SBUtils.compareContent(FObjectType, 
			TByteArrayConst.assign_2(SBCryptoProv.SB_OBJTYPE_DATA));
	}
	
	@SuppressWarnings("deprecation")
	public void assign(TElBuiltInCryptoKeyContainerFileEncapsulatedElement Source) {
		TElBuiltInCryptoKeyContainerFileEncapsulatedObject src = null;
		super.assign(Source);
		// Source must be an object element, otherwise the cast throws ClassCastException; both
		// byte arrays are cloned.
		src = ((TElBuiltInCryptoKeyContainerFileEncapsulatedObject)Source);
		FObjectType = SBUtils.cloneArray(src.FObjectType);
		FObjectData = SBUtils.cloneArray(src.FObjectData);
	}
	
	protected TElBuiltInCryptoKeyContainerFileEncapsulatedElement 
		createElement()   {
		return new  TElBuiltInCryptoKeyContainerFileEncapsulatedObject
			(FCryptoProvider, FOwner);
	}
	
	protected void loadElementData(TElASN1ConstrainedTag V)  {
		TElASN1SimpleTag T = null;
		// Required layout is OCTET STRING type, OCTET STRING data, constrained SEQUENCE
		// attributes, exactly three fields.
		if (!V.getIsConstrained() || V.getCount() != 3 || 
			!V.getField(0).checkType((byte)SBASN1Tree.SB_ASN1_OCTETSTRING, false) 
			|| !V.getField(1).checkType((byte)SBASN1Tree.SB_ASN1_OCTETSTRING, false) 
			|| !V.getField(2).checkType((byte)SBASN1Tree.SB_ASN1_SEQUENCE, true))
			throw new  EElBuiltInCryptoKeyContainerFileError
				(88127, "Unsupported element format");
		T = (TElASN1SimpleTag)V.getField(0);
		// The arrays returned by getContent are stored without copying.
		FObjectType = T.getContent();
		T = (TElASN1SimpleTag)V.getField(1);
		FObjectData = T.getContent();
		FAttributes.loadFromTag((TElASN1ConstrainedTag)V.getField(2), false
			);
	}
	
	@SuppressWarnings("deprecation")
	public void reset() {
		super.reset();
		// Each array is cut to zero length through setLength on a one-element array, which writes
		// the new array back.
		byte[][] refObjectType = new byte[][] {FObjectType};
		SBUtils.setLength(refObjectType, 0);
		FObjectType = refObjectType[0];
		byte[][] refObjectData = new byte[][] {FObjectData};
		SBUtils.setLength(refObjectData, 0);
		FObjectData = refObjectData[0];
	}
	
	protected void saveElementData(TElASN1ConstrainedTag V) {
		TElASN1SimpleTag T = null;
		TElASN1ConstrainedTag CT = null;
		// The field order written here must match the order loadElementData reads.
		V.clear();
		V.setTagId((byte)SBASN1Tree.SB_ASN1_SEQUENCE);
		T = (TElASN1SimpleTag)V.getField(V.addField(false));
		T.setTagId((byte)SBASN1Tree.SB_ASN1_OCTETSTRING);
		T.setContent(FObjectType);
		T = (TElASN1SimpleTag)V.getField(V.addField(false));
		T.setTagId((byte)SBASN1Tree.SB_ASN1_OCTETSTRING);
		T.setContent(FObjectData);
		CT = (TElASN1ConstrainedTag)V.getField(V.addField(true));
		CT.setTagId((byte)SBASN1Tree.SB_ASN1_SEQUENCE);
		FAttributes.saveToTag(CT);
	}
	
	@SuppressWarnings("deprecation")
	public TElBuiltInCryptoKeyContainerFileEncapsulatedObject(TElCustomCryptoProvider
		cryptoProvider, TElBuiltInCryptoKeyContainerFile owner)   {
		super(cryptoProvider, owner);
		reset();
	}
	
	public TElBuiltInCryptoKeyContainerFileEncapsulatedObject() {
	}
	
	public byte[] getObjectData() {
		return FObjectData;
	}
	
	public byte[] getObjectType() {
		return FObjectType;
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
