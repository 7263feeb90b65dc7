package ObnoRix.Base;

/**
 * GOST R 34.10-94 key material; the parameters are read from the provider key's properties.
 */
public class TElGOST94KeyMaterial extends TElPublicKeyMaterial {
    public byte[] getP() {
        return FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_P), SBUtils.emptyArray());
    }

}
