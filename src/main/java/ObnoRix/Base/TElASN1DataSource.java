package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElASN1DataSource: the content of a simple ASN.1 tag: its own bytes, a range of the root tag's buffer, or a range of a stream. */
public class TElASN1DataSource extends TObject
{
  /** Where the content lives: ordinal 0 a buffer, 1 a stream range, 2 virtual (not held). */
  public enum SourceType
  {
    dstBuffer, dstStream, dstVirtual;

    public int fpcOrdinal()
    {
      return ordinal();
    }
  }

  protected byte[] FBuffer = new byte[0];
  protected long FOffset;
  protected long FSize;
  protected TElStream FStream;
  protected SourceType FSourceType = SourceType.dstBuffer;
  protected boolean FSkipVirtualData;

  public void init(byte[] value)
  {
    initNoCopy(value == null ? new byte[0] : value.clone());
  }

  public void initNoCopy(byte[] value)
  {
    FBuffer = value == null ? new byte[0] : value;
    FOffset = 0;
    FSize = FBuffer.length;
    FStream = null;
    FSourceType = SourceType.dstBuffer;
  }

  /** The content is size bytes at offset of the root tag's buffer. */
  public void init(TElASN1ConstrainedTag root, long offset, long size)
  {
    FBuffer = root.FBuffer;
    FOffset = offset;
    FSize = size;
    FStream = null;
    FSourceType = SourceType.dstBuffer;
  }

  public void init(TElStream stream, long offset, long size)
  {
    FStream = stream;
    FBuffer = null;
    FOffset = offset;
    FSize = size;
    FSourceType = SourceType.dstStream;
  }

  public long getSize()
  {
    return FSize;
  }

  public boolean getUnknownSize()
  {
    return false;
  }

  public SourceType getSourceType()
  {
    return FSourceType;
  }

  public boolean getSkipVirtualData()
  {
    return FSkipVirtualData;
  }

  /** Copies up to size bytes of the content from startOffset into buffer; returns how many. */
  public int read(byte[] buffer, int offset, int size, long startOffset)
  {
    int n = (int) Math.max(0, Math.min(size, FSize - startOffset));
    if (n == 0)
      return 0;
    if (FStream != null)
    {
      long pos = FStream.getPosition();
      FStream.setPosition(FOffset + startOffset);
      int got = 0;
      while (got < n)
      {
        int r = FStream.read(buffer, offset + got, n - got);
        if (r <= 0)
          break;
        got += r;
      }
      FStream.setPosition(pos);
      return got;
    }
    System.arraycopy(FBuffer, (int) (FOffset + startOffset), buffer, offset, n);
    return n;
  }

  public byte[] toBuffer()
  {
    byte[] res = new byte[(int) FSize];
    read(res, 0, res.length, 0);
    return res;
  }
}
