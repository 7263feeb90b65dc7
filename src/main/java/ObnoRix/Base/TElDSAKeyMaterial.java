package ObnoRix.Base;

/**
 * DSA key material; the parameters are read from the provider key's properties.
 */
public class TElDSAKeyMaterial extends TElPublicKeyMaterial {
    public int getQBits() {
        return SBCryptoProvUtils.getIntegerPropFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_QBITS), SBUtils.emptyArray()), 0);
    }

}
