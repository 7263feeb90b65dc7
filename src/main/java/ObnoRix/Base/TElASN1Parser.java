package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * Event-driven BER/DER reader. parse() pulls bytes through onRead (or passes over content with
 * onSkip in read-only mode) and reports each tag: onTagHeader with the header, then onTag with
 * class, constructed flag, tag number, content length and (for primitive tags) the content.
 * The end of an indefinite-length content is reported as class 4. Subclasses override the hooks.
 */
public class TElASN1Parser extends TObject {
    public boolean FBusy;
    protected int FCurrDepth;
    protected boolean FReadOnly;
    private boolean FStopped;

    public TElASN1Parser() {
        super();
    }

    public static TElASN1Parser createInstance(Class classType) {
        return createInstance__fpcvirtualclassmethod__(classType);
    }

    public static TElASN1Parser createInstance__fpcvirtualclassmethod__(Class classType) {
        try {
            return (TElASN1Parser) classType.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new EElASN1Error(519, "Internal error");
        }
    }

    /** Enclosing tags of the tag being reported, less one: -1 at the top level. */
    public int getCurrDepth() {
        return FCurrDepth;
    }

    /** In read-only mode primitive content is skipped, not read. */
    public void setReadOnly(boolean value) {
        FReadOnly = value;
    }

    public void reset() {
        FCurrDepth = -1;
        FStopped = false;
    }

    public void onRead(TObject sender, byte[][] buffer, int[] size) {
        size[0] = 0;
    }

    public void onSkip(TObject sender, long[] size) {
        size[0] = 0;
    }

    public void onTagHeader(TObject sender, byte headerByte, long tagSize, int headerLength, boolean undefSize) {
    }

    public void onTag(TObject sender, short tagClass, boolean constructed, int tagNumber, long length, byte[] content,
                      int contentOffset, TSBBoolean stop) {
    }

    public void onDataAvailable(TObject sender, byte headerByte, long size, TSBBoolean stop, TSBObject parseResult) {
    }

    public void onData(TObject sender, TSBObject context, byte[] buffer, int offsetInBuffer, int count, TSBBoolean handled) {
    }

    public void onDataCompleted(TObject sender, TSBObject context) {
    }

    /** Parses top-level tags until the input ends or a handler stops it. */
    public void parse() {
        reset();
        while (!FStopped) {
            long n = parseTag(false);
            if (n <= 0)
                break;
            TSBBoolean stop = TSBBoolean.assign(false);
            onDataAvailable(this, (byte) 0, n, stop, new TSBObject());
            if (stop.value)
                break;
        }
    }

    private byte[] read(int count) {
        byte[] result = new byte[count];
        int got = 0;
        while (got < count) {
            byte[][] buf = {new byte[count - got]};
            int[] size = {count - got};
            onRead(this, buf, size);
            if (size[0] <= 0)
                break;
            System.arraycopy(buf[0], 0, result, got, size[0]);
            got += size[0];
        }
        if (got < count) {
            if (got == 0)
                return null;
            throw new EElASN1Error(513, "Unexpected end of data");
        }
        return result;
    }

    private byte[] readRequired(int count) {
        byte[] result = read(count);
        if (result == null)
            throw new EElASN1Error(513, "Unexpected end of data");
        return result;
    }

    private void skip(long count) {
        while (count > 0) {
            long[] size = {count};
            onSkip(this, size);
            if (size[0] <= 0)
                throw new EElASN1Error(513, "Unexpected end of data");
            count -= size[0];
        }
    }

    /**
     * Parses one tag with everything inside it. Returns the bytes it took, 0 at the end of the
     * input, or -(bytes) for an end-of-contents marker inside an indefinite-length tag.
     */
    private long parseTag(boolean insideUndefined) {
        byte[] first = read(1);
        if (first == null)
            return 0;
        int b0 = first[0] & 0xFF;
        int headerLen = 1;
        short cls = (short) (b0 >> 6);
        boolean constructed = (b0 & 0x20) != 0;
        int tagNumber = b0 & 0x1F;
        if (tagNumber == 0x1F) {
            tagNumber = 0;
            int b;
            do {
                b = readRequired(1)[0] & 0xFF;
                headerLen++;
                tagNumber = (tagNumber << 7) | (b & 0x7F);
            } while ((b & 0x80) != 0);
        }
        int lb = readRequired(1)[0] & 0xFF;
        headerLen++;
        boolean undef = lb == 0x80;
        long length = 0;
        if (lb < 0x80) {
            length = lb;
        } else if (!undef) {
            byte[] lenBytes = readRequired(lb & 0x7F);
            headerLen += lenBytes.length;
            for (byte x : lenBytes)
                length = (length << 8) | (x & 0xFF);
        }
        onTagHeader(this, (byte) b0, length, headerLen, undef);
        TSBBoolean stop = TSBBoolean.assign(false);
        if (b0 == 0 && length == 0 && insideUndefined) {
            onTag(this, (short) 4, false, 0, 0, null, 0, stop);
            FStopped |= stop.value;
            return -headerLen;
        }
        if (!constructed) {
            byte[] content = null;
            if (FReadOnly)
                skip(length);
            else
                content = length == 0 ? new byte[0] : readRequired((int) length);
            onTag(this, cls, false, tagNumber, length, content, 0, stop);
            FStopped |= stop.value;
            return headerLen + length;
        }
        onTag(this, cls, true, tagNumber, undef ? 0 : length, null, 0, stop);
        FStopped |= stop.value;
        FCurrDepth++;
        long consumed = 0;
        try {
            while (!FStopped && (undef || consumed < length)) {
                long n = parseTag(undef);
                if (n == 0)
                    throw new EElASN1Error(513, "Unexpected end of data");
                if (n < 0) {
                    consumed += -n;
                    break;
                }
                consumed += n;
            }
        } finally {
            FCurrDepth--;
        }
        return headerLen + consumed;
    }
}
