/*
 * Packs and unpacks a flat binary record through one in-memory stream, with field widths set by
 * alignment, pointer size and long-integer size. Subclasses define their field order in
 * doSerialize and doDeserialize, calling the write and read helpers in the same sequence.
 * serialize clears the stream, runs doSerialize and returns every byte written; deserialize loads
 * bytes into the stream, rewinds and runs doDeserialize. getPointer copies the serialized bytes
 * into a native pointer kept in FPtr, and the no-argument deserialize reads that pointer back.
 * Nested records go through writeStruct and readStruct, which pass down the layout settings before
 * sizing and copying the child.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElDynStruct extends TObject {
    protected byte[] FBuf;
    /**
     * Minimum byte width of every scalar and array field when FAlignment is not 1; with 8 here,
     * for example, readInt and writeInt use 8 bytes, with the value in the first 4 and the rest as
     * padding.
     */
    protected int FMaxFieldLength;
    /**
     * Working stream shared by serialization and deserialization; serialize and deserialize each
     * clear it first, so the two must not interleave on one instance.
     */
    protected TElMemoryStream FMemStrm;
    protected int FAlignment;
    protected int FPointerSize;
    protected int FLongIntSize;
    /**
     * Cached serialized length for getSize; a value below zero means it has not been computed yet.
     */
    protected int FSize;
    /**
     * Native copy of the last serialized bytes, held by this object and released by
     * freeNativeObjects.
     */
    protected JNI.Pointer FPtr;

    /**
     * Hook where subclasses read their fields from FMemStrm, which is positioned at the start, in
     * the same order doSerialize writes them.
     */
    protected void doDeserialize() {
    }

    protected void doSerialize() {
    }

    public int getAlignment() {
        return FAlignment;
    }

    public byte[] getBuffer() {
        return FBuf;
    }

    public int getLongIntSize() {
        return FLongIntSize;
    }

    public int getMaxFieldLength() {
        return FMaxFieldLength;
    }

    public int getPointerSize() {
        return FPointerSize;
    }

    public void setAlignment(int a) {
        FAlignment = a;
    }

    public void setLongIntSize(int ls) {
        FLongIntSize = ls;
    }

    public void setPointerSize(int ps) {
        FPointerSize = ps;
    }

    public TElDynStruct(int Alignment, int PointerSize, int LIntSize) {
        super();
        FMemStrm = new TElMemoryStream();
        FAlignment = Alignment;
        FPointerSize = PointerSize;
        FLongIntSize = LIntSize;
        // -1 makes the first getSize call serialize once to learn the length.
        FSize = -1;
        FPtr = null;
    }

    public void Destroy() {
        // The one-element array lets freeAndNil replace the reference, which is then written back
        // to FMemStrm before the native pointer is released.
        Object[] MemStrmRef = {FMemStrm};
        SBUtils.freeAndNil(MemStrmRef);
        FMemStrm = (TElMemoryStream) MemStrmRef[0];
        freeNativeObjects();
        super.Destroy();
    }

    public final void deserialize(byte[] buffer) {
        // Clearing first makes the stream hold exactly the given bytes before it is rewound for
        // doDeserialize.
        FMemStrm.clear();
        writeBuf(buffer);
        FMemStrm.setPosition(0);
        doDeserialize();
    }

    public final void deserialize() {
        // Needs an earlier getPointer call; the native content is copied into FBuf before parsing.
        if (FPtr == null)
            throw new EObnoRixError("No internal data to deserialize");
        FBuf = SBUtils.jByteArrayToByteArray(FPtr.getContent());
        deserialize(FBuf);
    }

    protected final void freeNativeObjects() {
        if (FPtr != null) {
            FPtr.free();
            FPtr = null;
        }
    }

    public final JNI.Pointer getPointer() {
        // Each call frees the native pointer returned by the previous call, so only the newest
        // pointer is held.
        if (FPtr != null)
            freeNativeObjects();
        FBuf = serialize();
        FPtr = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(FBuf));
        return FPtr;
    }

    /**
     * Padded width of a scalar. When alignment is not 1 it is the larger of FMaxFieldLength and
     * the natural size, so a short with FMaxFieldLength 8 gives max(8, 2) = 8. With alignment 1,
     * fields are packed at their natural size.
     */
    protected final int getReadLen(int wantedLen) {
        if (FAlignment != 1)
            return (int) SBUtils.max(FMaxFieldLength, wantedLen);
        else
            return wantedLen;
    }

    public final int getSize() {
        byte[] Buf;
        // Serializes once and caches the length. The setters do not reset FSize, so a size cached
        // before a layout change is kept.
        if (FSize < 0) {
            Buf = serialize();
            if (Buf != null)
                FSize = Buf.length;
            else
                FSize = 0;
            SBUtils.releaseArray(new byte[][] {Buf});
        }
        return FSize;
    }

    protected final byte[] readArray(int length) {
        byte[] result;
        byte[] Buf;
        int actLen;
        // Arrays longer than FMaxFieldLength grow by length % FAlignment, so length 10 with
        // alignment 4 reads 10 + 2 = 12 bytes. Shorter arrays take a full FMaxFieldLength slot,
        // and only the first length bytes are returned.
        if (FAlignment != 1) {
            if (FMaxFieldLength < length)
                actLen = length + length % FAlignment;
            else
                actLen = FMaxFieldLength;
        } else
            actLen = length;

        Buf = readBuf(actLen);
        result = SBStrUtils.sbCopy(Buf, 0, length);
        SBUtils.releaseArray(new byte[][] {Buf});
        return result;
    }

    protected final byte[] readBuf(int length) {
        byte[][] BufRef = {new byte[0]};
        SBUtils.setLength(BufRef, length);
        byte[] Buf = BufRef[0];

        // Consumes bytes from the current stream position, so the read calls must follow the field
        // order exactly.
        FMemStrm.read(Buf, 0, length);
        return Buf;
    }

    protected final byte readByte() {
        byte result;
        byte[] Buf;
        Buf = readBuf(getReadLen(1));
        result = (byte) ((Buf[0] & 0xff & 0xff));
        SBUtils.releaseArray(new byte[][] {Buf});
        return (byte) (result & 0xff);
    }

    protected final int readInt() {
        int result;
        byte[] Buf;
        Buf = readBuf(getReadLen(4));
        // Little-endian, with byte 0 least significant; bytes past the fourth in a padded buffer
        // are ignored. For example, 01 00 00 80 gives 0x80000001, a negative int.
        result = (int) ((int) (int) ((Buf[0] & 0xff & 0xff)) +
                (int) ((int) (Buf[1] & 0xff & 0xff) << 8) +
                (int) ((int) (Buf[2] & 0xff & 0xff) << 16) +
                (int) ((int) (Buf[3] & 0xff & 0xff) << 24));
        SBUtils.releaseArray(new byte[][] {Buf});
        return result;
    }

    protected final long readInt64() {
        long result;
        byte[] Buf;
        Buf = readBuf(getReadLen(8));
        // Same little-endian assembly over eight bytes; each byte is widened to long before
        // shifting, so shifts of 32 or more keep their bits.
        result = (long) (Buf[0] & 0xff & 0xff) +
                ((long) (Buf[1] & 0xff & 0xff) << 8) +
                ((long) (Buf[2] & 0xff & 0xff) << 16) +
                ((long) (Buf[3] & 0xff & 0xff) << 24) +
                ((long) (Buf[4] & 0xff & 0xff) << 32) +
                ((long) (Buf[5] & 0xff & 0xff) << 40) +
                ((long) (Buf[6] & 0xff & 0xff) << 48) +
                ((long) (Buf[7] & 0xff & 0xff) << 56);
        SBUtils.releaseArray(new byte[][] {Buf});
        return result;
    }

    protected final long readLongInt() {
        long result;
        switch ((int) FLongIntSize) {
            case 8:
                result = (long) readInt64();
                break;
            case 4:
                result = (long) readInt();
                break;
            // Any size other than 8 or 4 yields 0 without consuming bytes, which matches
            // writeLongInt writing nothing for such sizes.
            default:
                result = (long) (0);
                break;
        }
        return result;
    }

    protected final JNI.Pointer readPtr() {
        long val;
        switch ((int) FPointerSize) {
            case 4:
                // A 4-byte pointer is sign-extended when widened to long, because readInt returns
                // a signed int.
                val = readInt();
                break;
            case 8:
                val = readInt64();
                break;
            default:
                // writePtr writes nothing for an unsupported pointer size, but reading with one
                // throws.
                throw new EObnoRixError("Unknown bitness");
        }
        return JNI.Pointer.getInstance(val);
    }

    protected final short readShort() {
        short result;
        byte[] Buf;
        Buf = readBuf(getReadLen(2));
        result = (short) ((short) ((Buf[0] & 0xff & 0xff)) +
                (short) (short) ((short) (Buf[1] & 0xff & 0xff) << 8));
        SBUtils.releaseArray(new byte[][] {Buf});
        return result;
    }

    protected final void readStruct(TElDynStruct dynStruct) {
        byte[] buf;
        // The child takes this record's layout so that its size and field widths match the bytes
        // being read.
        dynStruct.setAlignment(getAlignment());
        dynStruct.setPointerSize(getPointerSize());
        dynStruct.setLongIntSize(getLongIntSize());

        // getSize serializes the child with its current field values to learn how many bytes it
        // occupies; readArray then applies the same padding that writeArray used.
        buf = readArray(dynStruct.getSize());
        dynStruct.deserialize(buf);
        SBUtils.releaseArray(new byte[][] {buf});
    }

    public final byte[] serialize() {
        byte[] result;
        SBUtils.emptyArray();
        FMemStrm.clear();
        doSerialize();
        FMemStrm.setPosition(0);
        // The whole stream is read back from position 0, and the final rewind leaves it ready for
        // another pass.
        result = readBuf((int) FMemStrm.getLength());
        FMemStrm.setPosition(0);
        return result;
    }

    protected final void writeArray(byte[] value) {
        byte[] valCopy;
        int o;
        // Mirrors readArray's padding: 10 bytes with alignment 4 and FMaxFieldLength 8 become a
        // 12-byte zero-filled block, and FAlignment must be nonzero on this path. Null counts as
        // empty and gets a full FMaxFieldLength block.
        if ((value != null ? value.length : 0) > FMaxFieldLength) {
            o = (value != null ? value.length : 0) % FAlignment;
            valCopy = SBUtils.zeroArray((value != null ? value.length : 0) + o);
        } else
            valCopy = SBUtils.zeroArray(FMaxFieldLength);

        SBUtils.sbMove(value, 0, valCopy, 0, value != null ? value.length : 0);
        writeBuf(valCopy);
        SBUtils.releaseArray(new byte[][] {valCopy});
    }

    protected final void writeBuf(byte[] value) {
        FMemStrm.write(value, 0, value != null ? value.length : 0);
    }

    protected final void writeByte(byte value) {
        byte[][] BufRef = {new byte[0]};

        SBUtils.setLength(BufRef, getReadLen(1));
        byte[] Buf = BufRef[0];
        Buf[0] = (byte) (((int) value & 0xff) & 0xff);
        writeBuf(Buf);

        SBUtils.releaseArray(new byte[][] {Buf});
    }

    protected final void writeInt(int value) {
        byte[] Buf = SBUtils.zeroArray(getReadLen(4));

        Buf[0] = (byte) ((int) (((int) value & 0xff)) & 0xff);
        Buf[1] = (byte) ((int) (((int) value >>> 8 & 0xff)) & 0xff);
        Buf[2] = (byte) ((int) (((int) value >>> 16 & 0xff)) & 0xff);
        Buf[3] = (byte) ((int) (((int) value >>> 24 & 0xff)) & 0xff);

        writeBuf(Buf);

        SBUtils.releaseArray(new byte[][] {Buf});
    }

    protected final void writeInt64(long value) {
        byte[] Buf = SBUtils.zeroArray(getReadLen(8));

        Buf[0] = (byte) ((int) (((long) value & 0xff)) & 0xff);
        Buf[1] = (byte) ((int) (((long) value >>> 8 & 0xff)) & 0xff);
        Buf[2] = (byte) ((int) (((long) value >>> 16 & 0xff)) & 0xff);
        Buf[3] = (byte) ((int) (((long) value >>> 24 & 0xff)) & 0xff);
        Buf[4] = (byte) ((int) (((long) value >>> 32 & 0xff)) & 0xff);
        Buf[5] = (byte) ((int) (((long) value >>> 40 & 0xff)) & 0xff);
        Buf[6] = (byte) ((int) (((long) value >>> 48 & 0xff)) & 0xff);
        Buf[7] = (byte) ((int) (((long) value >>> 56 & 0xff)) & 0xff);

        writeBuf(Buf);

        SBUtils.releaseArray(new byte[][] {Buf});
    }

    protected final void writeLongInt(long value) {
        switch ((int) FLongIntSize) {
            case 8:
                writeInt64(value);
                break;
            case 4:
                writeInt((int) value);
                break;
        }
    }

    protected final void writePtr(JNI.Pointer value) {
        switch ((int) FPointerSize) {
            case 4:
                // For 4-byte pointers only the low 32 bits of the address are kept.
                writeInt((int) value.getValue());
                break;
            case 8:
                writeInt64(value.getValue());
                break;
        }
    }

    protected final void writeShort(short value) {
        byte[] Buf = SBUtils.zeroArray(getReadLen(2));

        // little-endian, matching readShort
        Buf[0] = (byte) ((int) (((int) value & 0xff)) & 0xff);
        Buf[1] = (byte) (((int) value >>> 8) & 0xff);

        writeBuf(Buf);

        SBUtils.releaseArray(new byte[][] {Buf});
    }

    protected final void writeStruct(TElDynStruct dynStruct) {
        byte[] buf;
        dynStruct.setAlignment(getAlignment());
        dynStruct.setPointerSize(getPointerSize());
        // Setting the layout before serialize makes the child's field widths follow this record's.
        dynStruct.setLongIntSize(getLongIntSize());

        buf = dynStruct.serialize();
        writeArray(buf);
        SBUtils.releaseArray(new byte[][] {buf});
    }

    /**
     * Reads size bytes into a buffer the caller supplies, without padding or allocation.
     */
    protected final void readBuf(byte[] buffer, int size) {
        FMemStrm.read(buffer, 0, size);
    }

    static {
        // Runs the empty typed-constant initializer once, when the class loads.
        fpc_init_typed_consts_helper();
    }

    /**
     * Leaves FSize at 0 rather than -1, so getSize returns 0 without serializing; alignment and
     * sizes also start at 0, which puts scalar fields on the padded path of getReadLen.
     */
    public TElDynStruct() {
        super();
        FMemStrm = new TElMemoryStream();
    }

    public static void fpc_init_typed_consts_helper() {
    }
}
