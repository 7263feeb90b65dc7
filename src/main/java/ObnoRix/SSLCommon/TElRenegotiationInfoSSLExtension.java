/*
 * Holds the renegotiation_info bytes for extension type 65281 and converts them to and from wire
 * form: one length byte followed by the bytes themselves. setExtensionData fills FInfo from
 * received data and getExtensionData serializes it. setInfo, clear and Destroy replace, empty or
 * release it. FUseSignalingCipherSuite is a separate flag that only its accessors and assign
 * touch; serialization never reads it.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.EConvertError;
import ObnoRix.Base.SBUtils;

import org.freepascal.rtl.system;

/**
 * 
 *  This extension adds support for secure renegotiation.
 * 
 */
public class TElRenegotiationInfoSSLExtension extends TElCustomSSLExtension
{
    /**
     * Info bytes without their length prefix. getInfo hands out this array itself, while setInfo
     * and assign store clones.
     */
    byte[] FInfo;
    boolean FUseSignalingCipherSuite = false;

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {}

    public int getExtensionType() { return 65281; }
    
    /**
     * Ignores the value, so the type stays 65281.
     */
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
        if (!(source instanceof TElRenegotiationInfoSSLExtension)) 
            throw new EConvertError("Invalid object type");

        super.assign(source);
        TElRenegotiationInfoSSLExtension esrc = (TElRenegotiationInfoSSLExtension) source;

        FInfo = SBUtils.cloneArray(esrc.FInfo);
        // Reads the flag through the getter, so an override of getUseSignalingCipherSuite decides
        // what is copied.
        FUseSignalingCipherSuite = esrc.getUseSignalingCipherSuite();
    }

    /**
     * Empties only the info bytes and leaves the signaling flag unchanged.
     */
    public void clear ()
    {
        byte[][] ref = new byte[1][];
        system.fpc_initialize_array_dynarr(ref, 0);
        ref[0] = FInfo;
        SBUtils.setLength(ref, 0);
        FInfo = ref[0];
    }

    /**
     * 
     *  Forms the extension data for transmission over the wire.
     *  @return A binary string with the extension data.
     * 
     */
    public byte[] getExtensionData()
    {
        int len = (FInfo != null ? FInfo.length : 0);
        byte[] Result = new byte[0];
        // Empty info still serializes to the single byte {0}, a zero length prefix with no body.
        if (len <= 0)
        {
            byte[][] ref = new byte[1][];
            system.fpc_initialize_array_dynarr(ref, 0);
            ref[0] = Result;
            SBUtils.setLength(ref, 1);
            Result = ref[0];
            Result[0] = 0;
        }
        else 
        {
            byte[][] ref = new byte[1][];
            system.fpc_initialize_array_dynarr(ref, 0);
            ref[0] = Result;
            // Writes the length prefix, then a copy of the bytes; info {0xAA, 0xBB, 0xCC} becomes
            // {3, 0xAA, 0xBB, 0xCC}.
            SBUtils.setLength(ref, 1 + len);
            Result = ref[0];
            Result[0] = (byte)(len & 0xff );
            SBUtils.sbMove(FInfo, 0, Result, 1, len);
        }
        return Result;
    }

    /**
     * 
     *  Sets the extension data received from the wire.
     * 
     */
    public void setExtensionData(byte[] data)
    {
        super.setExtensionData(data);

        // Data with no bytes at all clears the info.
        if ((data != null ? data.length : 0) < 1)
        {
            byte[][] ref = new byte[1][];
            system.fpc_initialize_array_dynarr(ref, 0);
            ref[0] = FInfo;
            SBUtils.setLength(ref, 0);
            FInfo = ref[0];
        }
        else
        {
            int len = (data[0] & 0xff );
            // A length byte that disagrees with the bytes after it clears the info instead of
            // keeping the old value. {2, x} is rejected, {2, x, y} gives info {x, y}, and {0}
            // gives empty info.
            if ((data != null ? data.length : 0) - 1 != len)
            {
                byte[][] ref = new byte[1][];
                system.fpc_initialize_array_dynarr(ref, 0);
                ref[0] = FInfo;
                SBUtils.setLength(ref, 0);
                FInfo = ref[0];
            }
            else 
            {
                byte[][] ref = new byte[1][];
                system.fpc_initialize_array_dynarr(ref, 0);
                ref[0] = FInfo;
                SBUtils.setLength(ref, len);
                FInfo = ref[0];
                // Copies from offset 1 to skip the length prefix.
                SBUtils.sbMove(data, 1, FInfo, 0, len);
            }
        }
    }

    /**
     * 
     *  A binary string containing the "renegotiation_info" field.
     * 
     */
    public byte[] getInfo()
    {
        return FInfo;
    }
    
    public final void setInfo(byte[] value)
    {
        // Stores a copy, so later changes to the caller's array do not reach this extension.
        FInfo = SBUtils.cloneArray(value);
    }

    /**
     * 
     *  Specifies whether to use signaling cipher suite value or not.
     * 
     */
    public boolean getUseSignalingCipherSuite()
    {
        return FUseSignalingCipherSuite;
    }
    
    public void setUseSignalingCipherSuite(boolean value)
    {
        FUseSignalingCipherSuite = value;
    }

    public void Destroy()
    {
        byte[][] ref = new byte[1][];
        system.fpc_initialize_array_dynarr(ref, 0);
        ref[0] = FInfo;
        SBUtils.releaseArray(ref);
        FInfo = ref[0];
        super.Destroy();
    }
}
