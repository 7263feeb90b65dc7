package ObnoRix.SSLCommon;

import ObnoRix.Base.EConvertError;
import ObnoRix.Base.SBUtils;

import org.freepascal.rtl.system;

/**
 * 
 *  Maximum fragment length SSL extension class.
 *  <b>Design notes:</b> The maximum fragment lengths which can be specified
 * in the extension are 512, 1024, 2048 and 4096 bytes.
 * 
 */
public class TElMaxFragmentLengthSSLExtension extends TElCustomSSLExtension
{
    TSBSSLFragmentLength FLength ;

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {}

    public int getExtensionType() { return 1; }
    
    public void setExtensionType(int value) {}

    /**
     * 
     *  Copies one object to another.
     *  @param source Object to copy from.
     *  @throws EConvertError if the object has invalid type.
     * 
     */
    public void assign(TElCustomSSLExtension source) throws EConvertError 
    {
        if (!(source instanceof TElMaxFragmentLengthSSLExtension)) 
            throw new EConvertError("Invalid object type");

        super.assign(source);
        FLength = ((TElMaxFragmentLengthSSLExtension) source).FLength;
    }

    public void clear()
    {
        super.clear();
        // After clear(), the extension asks for 4096-byte fragments.
        FLength = TSBSSLFragmentLength.fl4096;
    }

    /**
     * 
     *  Forms the extension data.
     *  @return Extension binary data.
     * 
     */
    public byte[] getExtensionData()
    {
        byte[] Result = new byte[0];

        // flUnknown produces an empty body rather than a code byte.
        if (FLength == TSBSSLFragmentLength.flUnknown)
            Result = SBUtils.emptyArray();
        else
        {
            byte[][] ref = new byte[1][];
            system.fpc_initialize_array_dynarr(ref, 0);
            ref[0] = Result;
            SBUtils.setLength(ref, 1);
            Result = ref[0];
            // The wire codes 1 to 4 stand for 512, 1024, 2048 and 4096 bytes. This mapping must
            // stay the inverse of the one in setExtensionData.
            switch (FLength) 
            {
                case fl512 : 
                    Result[0] = 1;
                    break;
                case fl1024 : 
                    Result[0] = 2;
                    break;
                case fl2048 : 
                    Result[0] = 3;
                    break;
                case fl4096 : 
                    Result[0] = 4;
                    break;
            }
        }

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

        // Only the first byte is read. Empty data keeps the current length, and a code outside
        // 1..4 becomes flUnknown.
        if ((data != null ? data.length : 0) > 0)
        {
            switch (data[0] & 0xff)
            {
                case 1:
                    FLength = TSBSSLFragmentLength.fl512;
                    break;
                case 2:
                    FLength = TSBSSLFragmentLength.fl1024;
                    break;
                case 3:
                    FLength = TSBSSLFragmentLength.fl2048;
                    break;
                case 4:
                    FLength = TSBSSLFragmentLength.fl4096;
                    break;
                default:
                    FLength = TSBSSLFragmentLength.flUnknown;
            }

        }
    }

    /**
     * 
     *  maximum fragment length specified in this extension.
     * 
     */
    public TSBSSLFragmentLength getMaxLength()
    {
        return FLength;
    }
    
    public void setMaxLength(TSBSSLFragmentLength value)
    {
            FLength = value;
    }
}
