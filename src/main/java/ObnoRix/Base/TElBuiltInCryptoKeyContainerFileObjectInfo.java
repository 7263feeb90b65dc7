package ObnoRix.Base;

/**
 * An object entry of the container file; its encapsulated element holds the object.
 */
public class TElBuiltInCryptoKeyContainerFileObjectInfo extends TElBuiltInCryptoKeyContainerFileElementInfo {
    public TElBuiltInCryptoKeyContainerFileObjectInfo(TElCustomCryptoProvider cryptoProvider, TElBuiltInCryptoKeyContainerFile owner) {
        super(cryptoProvider, owner);
    }

    @Override
    protected TElBuiltInCryptoKeyContainerFileEncapsulatedElement createEncapsulatedElement() {
        return new TElBuiltInCryptoKeyContainerFileEncapsulatedObject(FCryptoProvider, FOwner);
    }
}
