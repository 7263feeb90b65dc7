/*
 * Encapsulated element whose payload is only an attribute set. loadElementData reads the
 * attributes from any constrained tag, and saveElementData writes them into a cleared SEQUENCE.
 * The constructor creates the attribute set before reset, and Destroy resets and then frees it
 * before the base cleanup.
 */
package ObnoRix.Base;

public class TElBuiltInCryptoKeyContainerFileEncapsulatedAttribute 
	extends TElBuiltInCryptoKeyContainerFileEncapsulatedElement
{
	@SuppressWarnings("deprecation")
	public void assign(TElBuiltInCryptoKeyContainerFileEncapsulatedElement Source) {
		super.assign(Source);
		// Runs after the base copy; both objects must already hold an attribute set.
		FAttributes.assign(Source.FAttributes);
	}
	
	protected TElBuiltInCryptoKeyContainerFileEncapsulatedElement 
		createElement()   {
		return new  TElBuiltInCryptoKeyContainerFileEncapsulatedAttribute
			(FCryptoProvider, FOwner);
	}
	
	protected void loadElementData(TElASN1ConstrainedTag tag)  {
		// The tag id is not checked, only that the tag is constrained.
		if (!tag.getIsConstrained())
			throw new  EElBuiltInCryptoKeyContainerFileError
				(88127, "Unsupported element format");
		FAttributes.loadFromTag(tag, false);
	}
	
	@SuppressWarnings("deprecation")
	public void reset() {
		super.reset();
		FAttributes.clear();
	}
	
	protected void saveElementData(TElASN1ConstrainedTag tag) {
		tag.clear();
		tag.setTagId((byte)SBASN1Tree.SB_ASN1_SEQUENCE);
		FAttributes.saveToTag(tag);
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public void Destroy()   {
		{
			reset();
			Object[] refAttributes = {FAttributes};
			SBUtils.freeAndNil(refAttributes);
			FAttributes = (TElRelativeDistinguishedName)refAttributes[0];
		}
		super.Destroy();
	}
	
	@SuppressWarnings("deprecation")
	public TElBuiltInCryptoKeyContainerFileEncapsulatedAttribute
		(TElCustomCryptoProvider cryptoProvider, TElBuiltInCryptoKeyContainerFile 
		owner)   {
		super(cryptoProvider, owner);
		// Created before reset, which clears this set.
		FAttributes = new  TElRelativeDistinguishedName();
		reset();
	}
	
	public TElBuiltInCryptoKeyContainerFileEncapsulatedAttribute() {
	}
	
}
