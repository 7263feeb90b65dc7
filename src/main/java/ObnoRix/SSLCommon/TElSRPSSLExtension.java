package ObnoRix.SSLCommon;

import ObnoRix.Base.EConvertError;
import ObnoRix.Base.SBStrUtils;
import ObnoRix.Base.SBUtils;

import org.freepascal.rtl.system;

/**
 * 
 *  SRP SSL extension.
 *  <b>Design Notes:</b> The extension contains the user name to be used for
 * SRP TLS authentication.
 * 
 */
public class TElSRPSSLExtension extends TElCustomSSLExtension
{
    String FUserName = "";

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {}

    public int getExtensionType() { return 12; }
    
    public void setExtensionType(int value) {}

    /**
     * 
     *  The name to be used for SRP authentication.
     * 
     */
    public final String getName()
    {
        // Reads and writes go through fGetUserName and fSetUserName, with no conversion or length
        // check at this point.
        return fGetUserName();
    }
    
    public final void setName(String value)
    {
            fSetUserName(value);
    }
   
    public void Destroy()
    {
        // The name is reset before clear() and the parent's Destroy run.
        FUserName = "";
        clear();
        super.Destroy();
    }

    /**
     * 
     *  Copies one object to another.
     *  @param source Object to copy from.
     *  @throws EConvertError if the object has invalid type.
     * 
     */
    public void assign(TElCustomSSLExtension source) throws EConvertError
    {
        if (!(source instanceof TElSRPSSLExtension))
            throw new EConvertError("Invalid object type");

        super.assign(source);

        FUserName = ((TElSRPSSLExtension)source).FUserName;
    }

    final String fGetUserName()
    {
        return FUserName;
    }

    final void fSetUserName(String value)
    {
        FUserName = value;
    }

    /**
     * 
     *  Forms the extension data.
     *  @return Extension binary data.
     * 
     */
    public byte[] getExtensionData() 
    {
        // The body is a one-byte length followed by the UTF-8 bytes of the name. For example,
        // "bob" gives {3, 'b', 'o', 'b'}.
        byte[] Result = new byte[0];
        byte[][] ref = new byte[1][];
        system.fpc_initialize_array_dynarr(ref, 0);
        ref[0] = Result;
        SBUtils.setLength(ref, 1);
        Result = ref[0];
        byte[] utf8name = SBStrUtils.strToUTF8(FUserName);
        // The name is cut to 255 bytes so its length fits the one-byte prefix. The cut is made at
        // byte 255, not at a character boundary.
        if ((utf8name != null ? utf8name.length : 0) > 255)
        {
            byte[][] cut = new byte[1][];
            system.fpc_initialize_array_dynarr(cut, 0);
            cut[0] = utf8name;
            SBUtils.setLength(cut, 255);
            utf8name = cut[0];
        }

        // The one-byte length prefix is joined with the name bytes, and the result replaces the
        // single byte allocated above.
        Result = SBUtils.sbConcatArrays((byte)((utf8name != null ? utf8name.length : 0) & 0xff), utf8name);

        byte[][] rel = new byte[1][];
        system.fpc_initialize_array_dynarr(rel, 0);
        rel[0] = utf8name;
        SBUtils.releaseArray(rel);
        utf8name = rel[0];

        return Result;
    }

    /**
     * 
     *  Configures the extension by its data.
     *  @param data Extension binary data.
     * 
     */
    public void setExtensionData(byte[] data) 
    {
        super.setExtensionData(data);

        int dataLen = (data != null ? data.length : 0);

        // Empty data, or a prefix that differs from the remaining length, leaves the current name
        // unchanged.
        if (dataLen < 1)
            return;

        int len = (data[0] & 0xff );

        if (dataLen - 1 != len)
            return;

        // Only the len bytes after the prefix are decoded as UTF-8.
        byte[] name = SBUtils.cloneArray(data, 1, len);
        FUserName = SBStrUtils.utf8ToStr(name);
        byte[][] rel = new byte[1][];
        system.fpc_initialize_array_dynarr(rel, 0);
        rel[0] = name;
        SBUtils.releaseArray(rel);
        name = rel[0];
    }
}
