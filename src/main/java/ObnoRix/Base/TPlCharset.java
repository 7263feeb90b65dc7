package ObnoRix.Base;

import java.io.ByteArrayOutputStream;

import org.freepascal.rtl.TObject;

/**
 * Base of the charset codecs. A codec writes its encoded bytes through getBuffer() and reads
 * encoded input through it, one byte or one 32-bit little-endian word at a time, with push-back.
 */
public class TPlCharset extends TObject {

    /** Output sink and input reader with push-back shared by a codec. */
    public static final class TPlCharsetBuffer {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private final java.util.ArrayDeque<Byte> pushedBack = new java.util.ArrayDeque<Byte>();
        private final java.util.ArrayDeque<Byte> lastRead = new java.util.ArrayDeque<Byte>();

        public void put(byte[] data, int offset, int count) {
            out.write(data, offset, count);
        }

        /** Returns and clears the bytes written so far. */
        public byte[] flush() {
            byte[] result = out.toByteArray();
            out.reset();
            return result;
        }

        /** Reads one byte; ok.value tells whether one was available. */
        public byte getByte(TElStream source, TSBBoolean ok) {
            int b;
            if (!pushedBack.isEmpty())
                b = pushedBack.pop() & 0xFF;
            else
                b = source.readByte();
            ok.value = b >= 0;
            if (b < 0)
                return 0;
            lastRead.push((byte) b);
            if (lastRead.size() > 64)
                lastRead.removeLast();
            return (byte) b;
        }

        /** Reads four bytes, least significant first. */
        public int getLong(TElStream source, TSBBoolean ok) {
            int result = 0;
            for (int i = 0; i < 4; i++) {
                int b = getByte(source, ok) & 0xFF;
                if (!ok.value) {
                    returnBytes(i);
                    return 0;
                }
                result |= b << (8 * i);
            }
            return result;
        }

        /** Pushes back the last count bytes read, so they are read again next. */
        public void returnBytes(int count) {
            for (int i = 0; i < count && !lastRead.isEmpty(); i++)
                pushedBack.push(lastRead.pop());
        }
    }

    protected int fShift;
    private final TPlCharsetBuffer fBuffer = new TPlCharsetBuffer();

    public TPlCharset() {
        super();
    }

    public TPlCharset(boolean bkCompat) {
        this();
    }

    public TPlCharsetBuffer getBuffer() {
        return fBuffer;
    }

    /** Resource id of a table charset's conversion table; empty for codecs that need none. */
    public String getResID() {
        return "";
    }

    protected static boolean allowSerializationData(Class<? extends TPlCharset> classType) {
        return false;
    }

    protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class<? extends TPlCharset> classType) {
        return false;
    }

    protected final TElStringList getConversionTablesHashTable() {
        synchronized (SBChSConvBase.class) {
            if (SBChSConvBase.ConversionTablesHashTable == null)
                SBChSConvBase.ConversionTablesHashTable = new TElStringList();
            return SBChSConvBase.ConversionTablesHashTable;
        }
    }

    /** Little-endian 32-bit integer at offset. */
    protected static int integerFromBytes(byte[] b, int offset) {
        return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16 | (b[offset + 3] & 0xFF) << 24;
    }

    public boolean canConvert(int ucs) {
        return false;
    }

    /** Decodes one character from buf; returns the bytes consumed, chars[0] the code point. */
    public int convertBufferToUCS(byte[] buf, int offset, int len, boolean flush, int[] result) {
        result[0] = 0xFFFD;
        return 0;
    }

    /** Encodes ucs into the buffer; returns the bytes written. */
    public int convertFromUCS(int ucs) {
        return 0;
    }

    /** Decodes one character from source; returns the bytes consumed, result[0] the code point. */
    public int convertToUCS(TElStream source, int[] result) {
        result[0] = 0xFFFD;
        return 0;
    }

    public int writeFileHeader() {
        return 0;
    }

    /** Ends any pending state of the encoder; returns the bytes written. */
    public int writeFileFooter() {
        return 0;
    }

    public void finalizeCharset() {
    }
}
