/*
 * Holds the list of supported elliptic curve point format bytes for extension type 11 and converts
 * it to and from wire form, which is a count byte followed by one byte per format.
 * setExtensionData parses received bytes into FPoints and getExtensionData serializes FPoints
 * back. getPointType and setPointType query, add or remove single format bytes in that same array.
 * assign copies another instance's list, and Destroy releases it before the inherited teardown.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.EConvertError;
import ObnoRix.Base.SBUtils;

import org.freepascal.rtl.system;

/**
 * 
 *  ECPoint format SSL extension class.
 *  <b>Design notes:</b> The class implements ECPoint format SSL extension. It
 * is used to store the supported elliptic curve point formats and process
 * them.
 * 
 */
public class TElECPointSSLExtension extends TElCustomSSLExtension
{
    /**
     * Format bytes in wire order. setPointType never appends a byte that is already present, but
     * setExtensionData copies received bytes as they are.
     */
    byte[] FPoints;

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {}

    public int getExtensionType() { return 11; }
    
    /**
     * Ignores the value, so the type reported stays 11.
     */
    public void setExtensionType(int value) {};

    /**
     * 
     *  Called to initialize properties to default values.
     * 
     */
    public TElECPointSSLExtension()
    {
        super();

        // Starts with an empty points list, so a new extension serializes to the single count byte
        // 0.
        byte[][] ref = new byte[1][];
        system.fpc_initialize_array_dynarr(ref, 0);
        ref[0] = FPoints;
        SBUtils.setLength(ref, 0);
        FPoints = ref[0];
    }
   
    public void Destroy()
    {
        clear();
        byte[][] ref = new byte[1][];
        system.fpc_initialize_array_dynarr(ref, 0);
        ref[0] = FPoints;
        SBUtils.releaseArray(ref);
        FPoints = ref[0];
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
        // Rejects any other extension type before the inherited fields are copied, so a failed
        // assign changes nothing.
        if (!(source instanceof TElECPointSSLExtension))
            throw new EConvertError("Invalid object type");

        super.assign(source);
        // Clones the array so that later edits to either object's formats do not affect the other.
        FPoints = SBUtils.cloneArray(((TElECPointSSLExtension)source).FPoints);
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

        byte[][] ref = new byte[1][];
        system.fpc_initialize_array_dynarr(ref, 0);
        ref[0] = Result;
        // Allocates one count byte plus one byte per format; for formats {0, 1} the result is {2,
        // 0, 1}.
        SBUtils.setLength(ref, 1 + (FPoints != null ? FPoints.length : 0));
        Result = ref[0];
        Result[0] = (byte)((FPoints != null ? FPoints.length : 0)%255);

        int i = 0;
        int cnt = (FPoints != null ? FPoints.length : 0);
        if (cnt >= 1)
        {
            do
            {
                i++;
                Result[i] = (byte)FPoints[i - 1];
            }
            while (!(cnt <= i));
        }

        return Result;
    }

    /**
     * 
     *  Retrieves specified point type support indicator value. 
     * 
     */
    public final boolean getPointType(byte idx)
    {
        boolean Result = false;
        int Index = 0;

        // Linear search: Index stops at the first match, or at the array length when idx is
        // absent.
        while ((FPoints != null ? FPoints.length : 0) > Index && FPoints[Index] != idx)
            Index++;
        
        if ((FPoints != null ? FPoints.length : 0) > Index)
            Result = true;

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

        // Needs a count byte and at least one format byte. Shorter data leaves the previous
        // formats in place.
        if ((data != null ? data.length : 0) < 2)
            return;

        int Len = data[0] & 0xff;
        // The count byte must equal the number of bytes after it. {2, 0, 1} passes, while {3, 0,
        // 1} returns early and keeps the old list.
        if ((data != null ? data.length : 0) - 1 != Len)
            return;

        byte[][] ref = new byte[1][];
        system.fpc_initialize_array_dynarr(ref, 0);
        ref[0] = FPoints;
        // The old list is discarded only after validation. Each format byte is then appended in
        // turn, growing the array by one each time.
        SBUtils.setLength(ref, 0);
        FPoints = ref[0];

        int i = 0;
        if (Len >= 1)
        {
            do
            {
                i++;
                byte[][] grow = new byte[1][];
                system.fpc_initialize_array_dynarr(grow, 0);
                grow[0] = FPoints;
                SBUtils.setLength(grow, (FPoints != null ? FPoints.length : 0) + 1);
                FPoints = grow[0];
                FPoints[(FPoints != null ? FPoints.length : 0) - 1] = (byte)data[i];
            }
            while (!(Len <= i));
        }
    }

    /**
     * 
     *  Sets value for a specified point type. 
     * 
     */
    public final void setPointType(byte idx, boolean value)
    {
        int Index = 0;

        while ((FPoints != null ? FPoints.length : 0) > Index && FPoints[Index] != idx)
            Index++;

        // Removal shifts the later bytes one place left over the match and shrinks the array by
        // one; removing 1 from {0, 1, 2} gives {0, 2}.
        if ((FPoints != null ? FPoints.length : 0) > Index && !value)
        {
            while (!((FPoints != null ? FPoints.length : 0) - 1 <= Index))
            {
                FPoints[Index] = FPoints[Index + 1];
                Index++;
            }
            byte[][] ref = new byte[1][];
            system.fpc_initialize_array_dynarr(ref, 0);
            ref[0] = FPoints;
            SBUtils.setLength(ref, (FPoints != null ? FPoints.length : 0) - 1);
            FPoints = ref[0];
        }
        else if ((FPoints != null ? FPoints.length : 0) == Index && value)
        {
            byte[][] ref = new byte[1][];
            system.fpc_initialize_array_dynarr(ref, 0);
            ref[0] = FPoints;
            SBUtils.setLength(ref, (FPoints != null ? FPoints.length : 0) + 1);
            FPoints = ref[0];
            FPoints[(FPoints != null ? FPoints.length : 0) - 1] = idx;
        }
    }
}
