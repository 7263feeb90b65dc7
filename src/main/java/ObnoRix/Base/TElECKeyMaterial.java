package ObnoRix.Base;

/**
 * Elliptic-curve key material; the parameters are read from the provider key's properties.
 */
public class TElECKeyMaterial extends TElPublicKeyMaterial {
    public byte[] getN() {
        return FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_N), SBUtils.emptyArray());
    }

    public int getRecommendedHashAlgorithm() {
        return SBConstants.getHashAlgorithmByOID(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM), SBUtils.emptyArray()));
    }

}
