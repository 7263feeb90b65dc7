package ObnoRix.SSLCommon;

import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElPublicKeyMaterial;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * 
 *  Allows to prepare the information that specifies the location for retrieval
 * of a certificate for authentication.
 * 
 */
public class TElSSLCertURL extends TObject
{
    String FURL;
    byte[] FHash;
    /**
     * Stored as given by setPrivateKey; Destroy only drops the reference and does not destroy the
     * key object.
     */
    TElPublicKeyMaterial FPrivateKey;

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {}

    /**
     * 
     *  The URL of the certificate.
     * 
     */
    public String getURL()
    {
        return FURL;
    }
    
    public void setURL(String value)
    {
            FURL = value;
    }

    /**
     * 
     *  The hash to check the data it points to.
     * 
     */
    public byte[] getHash()
    {
        // The stored array itself is returned, not a duplicate.
        return FHash;
    }
    
    public final void setHash(byte[] value)
    {
        FHash = SBUtils.cloneArray(value);
    }

    /**
     * 
     *  The key to be used to perform authentication, if the certificate is
     * retrieved from URL.
     * 
     */
    public TElPublicKeyMaterial getPrivateKey()
    {
        return FPrivateKey;
    }
    
    public void setPrivateKey(TElPublicKeyMaterial value)
    {
            FPrivateKey = value;
    }

    public void Destroy()
    {
        FURL = "";
        byte[][] ref = new byte[1][];
        system.fpc_initialize_array_dynarr(ref, 0);
        ref[0] = FHash;
        SBUtils.releaseArray(ref);
        FHash = ref[0];
        // The key is only dereferenced here, so whoever created it must destroy it.
        FPrivateKey = null;
        super.Destroy();
    }
}
