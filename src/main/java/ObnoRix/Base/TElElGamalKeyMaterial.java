package ObnoRix.Base;

/**
 * ElGamal key material; the parameters are read from the provider key's properties.
 */
public class TElElGamalKeyMaterial extends TElPublicKeyMaterial {
    public byte[] getP() {
        return FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_P), SBUtils.emptyArray());
    }

}
