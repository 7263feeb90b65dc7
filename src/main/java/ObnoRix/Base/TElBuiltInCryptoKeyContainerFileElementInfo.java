/*
 * Holds one entry of a key container file: a set of unprotected attributes paired with an
 * encapsulated element. loadFromTag checks for a two-field SEQUENCE, reads the attributes from the
 * first field, then hands the inherited protection to the encapsulated element before that element
 * parses the second field. saveToTag writes the same two-field layout back. The constructor stores
 * the provider and owner, builds the attribute set, obtains the element from
 * createEncapsulatedElement and then resets both.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElBuiltInCryptoKeyContainerFileElementInfo extends TSBBaseObject 
{
	protected TElCustomCryptoProvider FCryptoProvider;
	protected TElBuiltInCryptoKeyContainerFile FOwner;
	protected int FTag;
	protected TElBuiltInCryptoKeyContainerFileProtectionInfo FInheritedProtection
		;
	protected TElRelativeDistinguishedName FUnprotAttributes;
	protected TElBuiltInCryptoKeyContainerFileEncapsulatedElement 
		FEncapsulatedElement;
	
	protected TElBuiltInCryptoKeyContainerFileEncapsulatedElement createEncapsulatedElement()
		{
		throw new  EElBuiltInCryptoKeyContainerFileError(88068, "Method not implemented");
	}
	
	// Follows the chain of inner elements down to the last one
	public final TElBuiltInCryptoKeyContainerFileEncapsulatedElement getInnermostElement() {
		// Starts at FEncapsulatedElement, so that field must be non-null, and follows
		// FInnerElement links until one is null; with no inner element the outer element itself is
		// returned.
		TElBuiltInCryptoKeyContainerFileEncapsulatedElement result = FEncapsulatedElement;
		while (result.FInnerElement != null)
			result = result.FInnerElement;
		return result;
	}
	
	public final void loadFromTag(TElASN1ConstrainedTag tag) {
		// Only the low byte of the tag id is compared.
		if ((tag.getTagId() & 0xFF) != SBASN1Tree.SB_ASN1_SEQUENCE)
			throw new  EElBuiltInCryptoKeyContainerFileError(88125, "Unsupported container format");
		// Exactly two fields are accepted: a constrained SEQUENCE holding the attributes, then any
		// constrained tag for the element.
		if (tag.getCount() != 2 
			|| !tag.getField(0).checkType((byte)SBASN1Tree.SB_ASN1_SEQUENCE, true) 
			|| !tag.getField(1).getIsConstrained())
			throw new  EElBuiltInCryptoKeyContainerFileError(88125, "Unsupported container format");
		FUnprotAttributes.loadFromTag((TElASN1ConstrainedTag)tag.getField(0), false);
		// Protection is set before loading so the element parses its content with it already in
		// place.
		FEncapsulatedElement.setInheritedProtection(FInheritedProtection);
		FEncapsulatedElement.loadFromTag((TElASN1ConstrainedTag)tag.getField(1));
	}
	
	/**
	 * Provider, owner and inherited protection are kept; only loaded content and FTag are cleared.
	 */
	public final void reset() {
		FUnprotAttributes.clear();
		FEncapsulatedElement.reset();
		FTag = 0;
	}
	
	public final void saveToTag(TElASN1ConstrainedTag tag)
		throws ClassNotFoundException {
		TElASN1ConstrainedTag CT = null;
		// Earlier content of the tag is discarded; both children are written as SEQUENCE, although
		// the loader accepts any constrained tag as the second field.
		tag.clear();
		tag.setTagId((byte)SBASN1Tree.SB_ASN1_SEQUENCE);
		CT = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
		CT.setTagId((byte)SBASN1Tree.SB_ASN1_SEQUENCE);
		FUnprotAttributes.saveToTag(CT);
		CT = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
		CT.setTagId((byte)SBASN1Tree.SB_ASN1_SEQUENCE);
		FEncapsulatedElement.saveToTag(CT);
	}
	
	public TElBuiltInCryptoKeyContainerFileEncapsulatedElement getEncapsulatedElement() {
		return FEncapsulatedElement;
	}
	
	public TElBuiltInCryptoKeyContainerFileProtectionInfo getInheritedProtection() {
		return FInheritedProtection;
	}
	
	@Override
	public TObject getTag() {
		return super.getTag();
	}
	
	public TElRelativeDistinguishedName getUnprotAttributes() {
		return FUnprotAttributes;
	}
	
	public void setInheritedProtection(
		TElBuiltInCryptoKeyContainerFileProtectionInfo Value) {
		FInheritedProtection = Value;
	}
	
	@Override
	public void setTag(TObject Value) {
		super.setTag(Value);
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public void Destroy()   {
		{
			// Each owned object is passed to freeAndNil in a one-element array so the callee can
			// clear the reference, which is then read back into the field.
			reset();
			Object[] refUnprotAttributes = {FUnprotAttributes};
			SBUtils.freeAndNil(refUnprotAttributes);
			FUnprotAttributes = (TElRelativeDistinguishedName)refUnprotAttributes[0];
			Object[] refEncapsulatedElement = {FEncapsulatedElement};
			SBUtils.freeAndNil(refEncapsulatedElement);
			FEncapsulatedElement = (TElBuiltInCryptoKeyContainerFileEncapsulatedElement)
				refEncapsulatedElement[0];
		}
		super.Destroy();
	}
	
	@SuppressWarnings("deprecation")
	public TElBuiltInCryptoKeyContainerFileElementInfo(TElCustomCryptoProvider 
		provider, TElBuiltInCryptoKeyContainerFile owner)   {
		super();
		FCryptoProvider = provider;
		FOwner = owner;
		// Both owned objects must exist before reset below, since reset clears each of them.
		FUnprotAttributes = new  TElRelativeDistinguishedName();
		FEncapsulatedElement = createEncapsulatedElement();
		reset();
	}
	
	/**
	 * Leaves every field null, so load, save and reset on such an instance throw
	 * NullPointerException.
	 */
	public TElBuiltInCryptoKeyContainerFileElementInfo() {
	}
	
}
