package ObnoRix.Base;

/**
 * LZMA match finder state: window (bufferBase, buffer offset), hash heads and links in hash
 * (son is the offset of the link area), and the stream feeding the window.
 */
public final class TElMatchFinder {
    public byte[] bufferBase = new byte[0];
    public int buffer;
    public int pos;
    public int posLimit;
    public int streamPos;
    public int lenLimit;
    public int cyclicBufferPos;
    public int cyclicBufferSize;
    public boolean streamEndWasReached;
    public boolean btMode;
    public boolean bigHash;
    public boolean directInput;
    public int matchMaxLen;
    public int[] hash = new int[0];
    public int son;
    public int hashMask;
    public int cutValue;
    public int blockSize;
    public int keepSizeBefore;
    public int keepSizeAfter;
    public int numHashBytes;
    public int directInputRem;
    public int historySize;
    public int fixedHashSize;
    public int hashSizeSum;
    public int res;
    public int numRefs;
    public int[] crc = new int[256];
    public TElFileSeqInStream stream;
}
