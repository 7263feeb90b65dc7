/*
 * Encapsulated element carrying a key: a numeric key type, an algorithm identifier, the key bytes
 * and an attribute set. loadElementData checks a four-field SEQUENCE and fills the fields in
 * order, keeping both the raw algorithm OID and the algorithm number derived from it.
 * saveElementData writes the same four fields, choosing which OID to emit. The constructor calls
 * reset to set the defaults that saving falls back on.
 */
package ObnoRix.Base;

public class TElBuiltInCryptoKeyContainerFileEncapsulatedKey 
	extends TElBuiltInCryptoKeyContainerFileEncapsulatedElement
{
	protected int FAlgorithm;
	protected byte[] FAlgorithmOID;
	protected int FKeyType;
	protected byte[] FValue;
	
	@SuppressWarnings("deprecation")
	public void assign(TElBuiltInCryptoKeyContainerFileEncapsulatedElement Source) {
		TElBuiltInCryptoKeyContainerFileEncapsulatedKey Src = null;
		super.assign(Source);
		// Source must be a key element, otherwise the cast throws ClassCastException; the OID
		// array reference is taken over directly while the key bytes are cloned.
		Src = ((TElBuiltInCryptoKeyContainerFileEncapsulatedKey)Source);
		FKeyType = Src.FKeyType;
		FAlgorithm = Src.FAlgorithm;
		FAlgorithmOID = Src.FAlgorithmOID;
		FValue = SBUtils.cloneArray(Src.FValue);
	}
	
	protected TElBuiltInCryptoKeyContainerFileEncapsulatedElement 
		createElement()   {
		return new  TElBuiltInCryptoKeyContainerFileEncapsulatedKey(FCryptoProvider,
			FOwner);
	}
	
	protected void loadElementData(TElASN1ConstrainedTag V)  {
		TElASN1SimpleTag T = null;
		TElASN1CustomTag Tmp = null;
		byte[] Param = new byte[0];
		byte[] AlgOID = new byte[0];
		
		// Required layout is INTEGER, constrained SEQUENCE, OCTET STRING, constrained SEQUENCE,
		// exactly four fields.
		if (!V.getIsConstrained() || V.getCount() != 4 || 
			!V.getField(0).checkType((byte)SBASN1Tree.SB_ASN1_INTEGER, false) 
			|| !V.getField(1).checkType((byte)SBASN1Tree.SB_ASN1_SEQUENCE, true) 
			|| !V.getField(2).checkType((byte)SBASN1Tree.SB_ASN1_OCTETSTRING, false) 
			|| !V.getField(3).checkType((byte)SBASN1Tree.SB_ASN1_SEQUENCE, true))
			throw new  EElBuiltInCryptoKeyContainerFileError
				(88127, "Unsupported element format");
		T = (TElASN1SimpleTag)V.getField(0);
		// The integer read is narrowed to int.
		FKeyType = (int)SBASN1Tree.asn1ReadInteger(T);
		Tmp = V.getField(1);
		byte[][] refAlgOID = new byte[][] {AlgOID};
		byte[][] refParam = new byte[][] {Param};
		// Results come back through one-element arrays; any nonzero result rejects the element,
		// and the parameters read are not kept.
		int res = SBPKCS7Utils.processAlgorithmIdentifier(Tmp, refAlgOID, refParam, false);
		AlgOID = refAlgOID[0];
		Param = refParam[0];
		if (res != 0)
			throw new  EElBuiltInCryptoKeyContainerFileError
				(88127, "Unsupported element format");
		// The raw OID is kept so saving can emit it even when getAlgorithmByOID maps it to no
		// known algorithm.
		FAlgorithmOID = SBUtils.cloneArray(AlgOID);
		FAlgorithm = SBConstants.getAlgorithmByOID(AlgOID, true);
		T = (TElASN1SimpleTag)V.getField(2);
		FValue = T.getContent();
		FAttributes.loadFromTag((TElASN1ConstrainedTag)V.getField(3), false
			);
	}
	
	@SuppressWarnings("deprecation")
	public void reset() {
		super.reset();
		FKeyType = 0;
		// unknown algorithm
		FAlgorithm = 32767;
		FAlgorithmOID = SBUtils.emptyArray();
		// The key bytes become zero length through setLength on a one-element array.
		byte[][] refValue = new byte[][] {FValue};
		SBUtils.setLength(refValue, 0);
		FValue = refValue[0];
	}
	
	protected void saveElementData(TElASN1ConstrainedTag V) {
		byte[] OID = new byte[0];
		TElASN1SimpleTag T = null;
		TElASN1ConstrainedTag CT = null;
		V.clear();
		V.setTagId((byte)SBASN1Tree.SB_ASN1_SEQUENCE);
		T = (TElASN1SimpleTag)V.getField(V.addField(false));
		T.setTagId((byte)SBASN1Tree.SB_ASN1_INTEGER);
		SBASN1Tree.asn1WriteInteger(T, FKeyType);
		CT = (TElASN1ConstrainedTag)V.getField(V.addField(true));
		CT.setTagId((byte)SBASN1Tree.SB_ASN1_SEQUENCE);
		// A stored OID wins; if it is empty the OID is looked up from FAlgorithm, and if that also
		// yields nothing the null-algorithm constant is written. After reset the OID is empty and
		// FAlgorithm is 32767, so the lookup path is taken.
		if ((FAlgorithmOID != null ? FAlgorithmOID.length : 0) <= 0)
			OID = SBConstants.getOIDByAlgorithm(FAlgorithm);
		else
			OID = SBUtils.cloneArray(FAlgorithmOID);
		if ((OID != null ? OID.length : 0) == 0)
			OID = TByteArrayConst.assign(SBConstants.SB_OID_ELDOS_ALGS_NULL);
		// Algorithm parameters are always written empty.
		SBPKCS7Utils.saveAlgorithmIdentifier(CT, OID, SBUtils.emptyArray(), 
			(byte)0, true);
		T = (TElASN1SimpleTag)V.getField(V.addField(false));
		T.setTagId((byte)SBASN1Tree.SB_ASN1_OCTETSTRING);
		T.setContent(FValue);
		CT = (TElASN1ConstrainedTag)V.getField(V.addField(true));
		CT.setTagId((byte)SBASN1Tree.SB_ASN1_SEQUENCE);
		FAttributes.saveToTag(CT);
	}
	
	@SuppressWarnings("deprecation")
	public TElBuiltInCryptoKeyContainerFileEncapsulatedKey(TElCustomCryptoProvider
		cryptoProvider, TElBuiltInCryptoKeyContainerFile owner)   {
		super(cryptoProvider, owner);
		reset();
	}
	
	public TElBuiltInCryptoKeyContainerFileEncapsulatedKey() {
	}
	
	public int getAlgorithm() {
		return FAlgorithm;
	}
	
	public byte[] getAlgorithmOID() {
		return FAlgorithmOID;
	}
	
	public int getKeyType() {
		return FKeyType;
	}
	
	public byte[] getValue() {
		return FValue;
	}
	
	public void setAlgorithm(int Value) {
		FAlgorithm = Value;
	}
	
	public void setAlgorithmOID(byte[] Value) {
		FAlgorithmOID = Value;
	}
	
	public void setKeyType(int Value) {
		FKeyType = Value;
	}
	
	public final void setValue(byte[] Value) {
		// Stores a copy, whereas setAlgorithmOID stores the given array as is.
		FValue = SBUtils.cloneArray(Value);
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public void Destroy()   {
		{
			// Only clears the key fields here; the base Destroy handles the rest.
			reset();
		}
		super.Destroy();
	}
	
}
