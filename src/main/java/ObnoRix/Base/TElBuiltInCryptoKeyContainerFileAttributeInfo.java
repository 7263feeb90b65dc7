package ObnoRix.Base;

/**
 * An attribute entry of the container file; its encapsulated element holds the attribute.
 */
public class TElBuiltInCryptoKeyContainerFileAttributeInfo extends TElBuiltInCryptoKeyContainerFileElementInfo {
    public TElBuiltInCryptoKeyContainerFileAttributeInfo(TElCustomCryptoProvider cryptoProvider, TElBuiltInCryptoKeyContainerFile owner) {
        super(cryptoProvider, owner);
    }

    @Override
    protected TElBuiltInCryptoKeyContainerFileEncapsulatedElement createEncapsulatedElement() {
        return new TElBuiltInCryptoKeyContainerFileEncapsulatedAttribute(FCryptoProvider, FOwner);
    }
}
