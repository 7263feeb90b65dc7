package ObnoRix.Base;

/**
 * DSA key material; the parameters are read from the provider key's properties.
 */
public class TElDSAKeyMaterial extends TElPublicKeyMaterial {
    public int getQBits() {
        return SBCryptoProvUtils.getIntegerPropFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_QBITS), SBUtils.emptyArray()), 0);
    }

    /** Generates a key with a bits-bit P and a qBits-bit Q (the Q size goes to the key as a property). */
    protected void internalGenerate(int bits, int qBits) {
        FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_QBITS), SBCryptoProvUtils.getBufferFromInteger(qBits));
        FCryptoKey.generate(bits, null, null, null);
    }
}
