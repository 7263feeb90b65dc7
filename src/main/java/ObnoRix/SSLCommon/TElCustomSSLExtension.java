package ObnoRix.SSLCommon;

import ObnoRix.Base.EConvertError;
import ObnoRix.Base.TSBBaseObject;

/**
 * Base of the TLS hello extensions: the extension type, the raw extension data and which side
 * (client or server) builds it.
 */
public class TElCustomSSLExtension extends TSBBaseObject {
    protected byte[] FExtensionData = new byte[0];
    protected int FExtensionType;
    protected boolean FEnabled;
    protected boolean FServer;

    public TElCustomSSLExtension() {
        super();
    }

    public void Destroy() {
        FExtensionData = new byte[0];
        super.Destroy();
    }

    public void clear() {
        FExtensionData = new byte[0];
    }

    public void assign(TElCustomSSLExtension source) throws EConvertError {
        FExtensionData = source.FExtensionData == null ? new byte[0] : source.FExtensionData.clone();
        FExtensionType = source.FExtensionType;
        FEnabled = source.FEnabled;
    }

    public byte[] getExtensionData() {
        return FExtensionData;
    }

    public void setExtensionData(byte[] data) {
        FExtensionData = data == null ? new byte[0] : data.clone();
    }

    public int getExtensionType() {
        return FExtensionType;
    }

    public void setExtensionType(int value) {
        FExtensionType = value;
    }

    public boolean getEnabled() {
        return FEnabled;
    }

    public void setEnabled(boolean value) {
        FEnabled = value;
    }

    /** True when the extension is built by the server side. */
    public boolean getServer() {
        return FServer;
    }
}
