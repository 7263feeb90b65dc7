package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElASN1CustomTag: base of the ASN.1 tree nodes (tag byte, place in the parsed input, header encoding). */
public class TElASN1CustomTag extends TObject
{
  protected byte FTagId;
  protected boolean FUndefSize;
  protected boolean FWriteHeader = true;
  protected boolean FReadOnly;
  /** Offset of the tag's header in the root input, its total size and (for constructed tags) header size. */
  protected long FTagOffset;
  protected long FTagSize;
  protected long FTagHeaderSize;
  protected short FDepth;
  protected TElASN1CustomTag FRootTag;

  protected boolean getConstrained()
  {
    return false;
  }

  public final boolean getIsConstrained()
  {
    return getConstrained();
  }

  public byte getTagId()
  {
    return FTagId;
  }

  public void setTagId(byte value)
  {
    checkNotReadOnly();
    FTagId = value;
  }

  public boolean getUndefSize()
  {
    return FUndefSize;
  }

  public void setUndefSize(boolean value)
  {
    FUndefSize = value;
  }

  public boolean getWriteHeader()
  {
    return FWriteHeader;
  }

  public void setWriteHeader(boolean value)
  {
    FWriteHeader = value;
  }

  public boolean getReadOnly()
  {
    return FReadOnly;
  }

  /** True when the tag byte is tagId and the constructed form matches. */
  public boolean checkType(byte tagId, boolean constrained)
  {
    return FTagId == tagId && getIsConstrained() == constrained;
  }

  protected final void checkNotReadOnly()
  {
    if (FReadOnly)
      throw new EElASN1Error(517, "The tag is read-only");
  }

  /** The tag byte and the definite DER length of a content of len bytes. */
  protected final byte[] composeHeader(long len)
  {
    int cnt = 0;
    if (len > 0x7F)
      for (long l = len; l > 0; l >>>= 8)
        cnt++;
    byte[] res = new byte[2 + cnt];
    res[0] = FTagId;
    res[1] = (byte) (cnt == 0 ? len : 0x80 | cnt);
    for (int i = 0; i < cnt; i++)
      res[2 + i] = (byte) (len >>> (8 * (cnt - 1 - i)));
    return res;
  }

  public boolean loadFromBuffer(byte[] buffer, boolean force)
  {
    return false;
  }

  public boolean loadFromStream(TElStream stream, boolean force, long offset)
  {
    return false;
  }

  public void reset()
  {
    FTagId = 0;
    FUndefSize = false;
    FWriteHeader = true;
    FReadOnly = false;
  }

  protected long getEncodedLen()
  {
    return 0;
  }

  protected boolean unknownSize()
  {
    return false;
  }

  public boolean saveToBuffer(byte[] buffer, int startOffset, TSBInteger len)
  {
    return false;
  }

  public void saveToStream(TElStream stream)
  {
  }
}
