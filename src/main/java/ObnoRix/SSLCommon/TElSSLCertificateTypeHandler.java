package ObnoRix.SSLCommon;

import org.freepascal.rtl.TObject;

/**
 * Handles one certificate type in the handshake; a container looks handlers up by that type.
 */
public class TElSSLCertificateTypeHandler extends TObject {
    protected TElSSLCertificateType FCertificateType;

    public TElSSLCertificateType getCertificateType() {
        return FCertificateType;
    }
}
