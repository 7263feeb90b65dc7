/*
 * The CRL number extension, storing the number as big-endian unsigned bytes. setValue parses the
 * number from an encoded INTEGER, and getValue rebuilds that encoding from the bytes. setNumber
 * and getNumber convert between the bytes and an int. The OID is fixed and setOID is ignored.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElCRLNumberCRLExtension extends TElCustomExtension
{
    /**
     * Big-endian INTEGER content bytes; empty means zero, and a leading 00 padding byte may be
     * present after setValue.
     */
    byte[/*unsigned 8-bit*/] FBinaryNumber;

    protected void clear()
    {
        FBinaryNumber = SBUtils.emptyArray();
    }

    /**
     * Assembles bytes big-endian: the last byte gets shift 0, the one before it shift 8, and so
     * on. Example: {01, 00} gives 256. Empty gives 0. Five or more bytes throw, even when the
     * extra byte is a leading zero, and four bytes with the top bit set give a negative int.
     */
    public final int getNumber()
    {
        int result = 0;
        if (((FBinaryNumber != null) ? (FBinaryNumber.length) : 0) != 0)
        {
            if (((FBinaryNumber != null) ? (FBinaryNumber.length) : 0) >= 5)
            {
                throw new EElCRLError("Number is too long to fit into 32 bit integer");
            }
            int shift = 0;
            for (int i = (((FBinaryNumber != null) ? (FBinaryNumber.length) : 0) - 1); i >= 0; i--)
            {
                result |= ((FBinaryNumber[i] & 0xFF & 0xFF) << shift);
                shift = shift + 8;
            }
        }
        return result;
    }

    public byte[/*unsigned 8-bit*/] getOID()
    {
        return TByteArrayConst.assign(SBCRL.SB_OID_EXT_CRLNUMBER);
    }

    /**
     * Encodes as INTEGER: tag 0x02, a one-byte length, then the bytes, preceded by a zero byte
     * when the first byte has its top bit set. For example {0x01, 0x00}
     * gives 02 02 01 00. An empty number is written as the integer zero, 02 01 00.
     */
    public byte[/*unsigned 8-bit*/] getValue()
    {
        byte[/*unsigned 8-bit*/] result = new byte[0];

        if (((FBinaryNumber != null) ? (FBinaryNumber.length) : 0) != 0) {
            byte[][] ref = new byte[1][];
            system.fpc_initialize_array_dynarr(ref, 0);
            ref[0] = result;
            // A zero byte is prepended when the first byte has its top bit set, so the INTEGER is
            // not read as negative. Example: {80} gives 02 02 00 80.
            int pad = ((FBinaryNumber[0] & 0x80) != 0) ? 1 : 0;
            SBUtils.setLength(ref, 2 + pad + ((FBinaryNumber != null) ? (FBinaryNumber.length) : 0));
            result = ref[0];
            result[0] = (byte)(0x02 /* INTEGER */);
            result[0+1] = (byte)((pad + ((FBinaryNumber != null) ? (FBinaryNumber.length) : 0)) & 0xFF);
            // Pre-writes the pad byte; when pad is 0 the move below overwrites this slot with the
            // first number byte.
            result[0+2] = 0;
            SBUtils.sbMove(FBinaryNumber, 0, result, 2 + pad, ((FBinaryNumber != null) ? (FBinaryNumber.length) : 0));
        }
        else
        {
            byte[][] ref = new byte[1][];
            system.fpc_initialize_array_dynarr(ref, 0);
            ref[0] = result;
            SBUtils.setLength(ref, 3);
            result = ref[0];
            result[0] = (byte)(0x02 /* INTEGER */);
            result[0+1] = 1;
            result[0+2] = 0;
        }
        return result;
    }

    public final void setBinaryNumber(byte[/*unsigned 8-bit*/] value)
    {
        FBinaryNumber = SBUtils.cloneArray(value);
    }

    /**
     * Leading zero bytes of the 32-bit form are skipped and the remaining 4 - i bytes are kept.
     * Example: with data 00 00 01 00, i stops at 2 and {01, 00} is stored.
     */
    public final void setNumber(int value)
    {
        if (value != 0)
        {
            byte[/*unsigned 8-bit*/] data = SBUtils.getBytes32(value);
            int i = 0;
            while (((data[i] & 0xFF & 0xFF) == 0) && (i < 4))
            {
                i++;
            }
            byte[][] ref = new byte[1][];
            system.fpc_initialize_array_dynarr(ref, 0);
            ref[0] = FBinaryNumber;
            SBUtils.setLength(ref, 4 - i);
            FBinaryNumber = ref[0];
            SBUtils.sbMove(data, i, FBinaryNumber, 0, ((FBinaryNumber != null) ? (FBinaryNumber.length) : 0));
            byte[][] dataRef = new byte[1][];
            system.fpc_initialize_array_dynarr(dataRef, 0);
            dataRef[0] = data;
            SBUtils.releaseArray(dataRef);
            data = dataRef[0];
        }
        else
        {
            // Zero is stored as an empty array, which getValue encodes as 02 01 00 and getNumber
            // reads as 0.
            byte[][] ref = new byte[1][];
            system.fpc_initialize_array_dynarr(ref, 0);
            ref[0] = FBinaryNumber;
            SBUtils.setLength(ref, 0);
            FBinaryNumber = ref[0];
        }
    }

    /**
     * Does nothing, so the OID that addExtension passes in has no effect; getOID always returns
     * the CRL number constant.
     */
    public void setOID(byte[/*unsigned 8-bit*/] value)
    {
    }

    /**
     * The base class receives the raw value first. The number is then taken only when the tag is
     * INTEGER and the single length byte fits in the remaining bytes; otherwise FBinaryNumber is
     * left as it was. Example: 02 02 00 80 stores {00, 80}, which getValue encodes again as 02 02
     * 00 80.
     */
    public void setValue(byte[/*unsigned 8-bit*/] value)
    {
        byte[/*unsigned 8-bit*/] number = new byte[0];
        super.setValue(value);
        int valueLength = (value != null) ? value.length : 0;
        if ((valueLength >= 2) && ((value[0] & 0xFF & 0xFF) == 0x02 /* INTEGER */) && ((value[1 + 0] & 0xFF & 0xFF) <= valueLength - 2))
        {
            int length = value[1 + 0] & 0xFF & 0xFF;
            byte[][] ref = new byte[1][];
            system.fpc_initialize_array_dynarr(ref, 0);
            ref[0] = number;
            SBUtils.setLength(ref, length);
            number = ref[0];
            SBUtils.sbMove(value, 2, number, 0, length);
            FBinaryNumber = number;
        }
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {}

    public byte[/*unsigned 8-bit*/] getBinaryNumber() {
        return FBinaryNumber;
    }

}
