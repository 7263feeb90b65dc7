package ObnoRix.SSLCommon;

import ObnoRix.Base.EConvertError;
import ObnoRix.Base.SBUtils;

import org.freepascal.rtl.system;

/**
 * 
 *  Heartbeat SSL extension class.
 *  <b>Design notes:</b> This extension is used by both client and server to
 * tell each other whether it wants the permission to send heartbeat messages to
 * its partner. The valid mode values are 1 and 2.
 * 
 */
public class TElHeartbeatHelloSSLExtension extends TElCustomSSLExtension
{
    /**
     * Mode 1 applies until setMode or received data changes it.
     */
    byte FMode = 1;

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {}
    
    public int getExtensionType() { return 15; }
    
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
        if (!(source instanceof TElHeartbeatHelloSSLExtension)) 
            throw new EConvertError("Invalid object type");

        super.assign(source);
        FMode = (byte) (((TElHeartbeatHelloSSLExtension) source).FMode & 0xff );
    }

    /**
     * 
     *  Forms the extension data.
     *  @return Extension binary data.
     * 
     */
    public byte[] getExtensionData()
    {
        // The single mode byte is written into the inherited FExtensionData, and that same array
        // is returned. A later call overwrites what an earlier caller holds.
        byte[][] ref = new byte[1][];
        system.fpc_initialize_array_dynarr(ref, 0);
        ref[0] = FExtensionData;
        SBUtils.setLength(ref, 1);
        FExtensionData = ref[0];
        FExtensionData[0] = (byte)(FMode & 0xff );

        return FExtensionData;
    }

    /**
     * 
     *  Heartbeat mode.
     *  <b>Design notes:</b> Use this property to indicate the role of our
     * partner in the heartbeat protocol.
     * 
     */
    public final byte getMode()
    {
        return (byte)(FMode & 0xff );
    }
    
    public final void setMode(byte value)
    {
        // After the cast back to byte, values 0x80 to 0xFF are negative. For example, 0xFF becomes
        // -1 and fails the lower bound, so only 1 and 2 pass.
        if (((int)(byte)(value & 0xff )) < 1 || ((int)(byte)(value & 0xff )) > 2)
            throw new EElSSLError("Invalid heartbeat mode value");
        else FMode = ((byte)(value & 0xff ));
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

        // The first byte is stored without the 1..2 check that setMode applies, and any further
        // bytes are ignored. Empty data leaves the mode unchanged.
        if ((data != null ? data.length : 0) > 0)
            FMode = (byte)(data[0] & 0xff );
    }

    public void Destroy()
    {
        super.Destroy();
    }
}
