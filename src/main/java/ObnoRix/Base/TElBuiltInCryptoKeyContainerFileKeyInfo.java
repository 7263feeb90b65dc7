package ObnoRix.Base;

/**
 * A key entry of the container file; its encapsulated element holds the key.
 */
public class TElBuiltInCryptoKeyContainerFileKeyInfo extends TElBuiltInCryptoKeyContainerFileElementInfo {
    public TElBuiltInCryptoKeyContainerFileKeyInfo(TElCustomCryptoProvider cryptoProvider, TElBuiltInCryptoKeyContainerFile owner) {
        super(cryptoProvider, owner);
    }

    @Override
    protected TElBuiltInCryptoKeyContainerFileEncapsulatedElement createEncapsulatedElement() {
        return new TElBuiltInCryptoKeyContainerFileEncapsulatedKey(FCryptoProvider, FOwner);
    }
}
