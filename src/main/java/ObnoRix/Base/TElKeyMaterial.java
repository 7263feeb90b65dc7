package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * Base of the key materials: the provider key they wrap and the provider it belongs to.
 */
public class TElKeyMaterial extends TObject {
    protected TElCustomCryptoKey FCryptoKey;
    protected TElCustomCryptoProvider FProvider;

    public TElKeyMaterial() {
        super();
    }

    public TElKeyMaterial(TElCustomCryptoKey cryptoKey, TElCustomCryptoProvider provider) {
        this();
        FCryptoKey = cryptoKey;
        FProvider = provider;
    }

    @Override
    public void Destroy() {
        FCryptoKey = null;
        super.Destroy();
    }

    public TElCustomCryptoKey getCryptoKey() {
        return FCryptoKey;
    }

    public boolean getPublicKey() {
        return FCryptoKey != null && FCryptoKey.getIsPublic();
    }

    public boolean getSecretKey() {
        return FCryptoKey != null && FCryptoKey.getIsSecret();
    }
}
