/*
 * Builds a tree of ASN.1 nodes from BER bytes and writes it back out, with each constructed node
 * keeping its children in FList. loadFromBuffer clears the children, records the input as the root
 * buffer, and hands the range to the recursive parse. parse adds one child per tag header and
 * descends into constructed tags, including indefinite-length ones that end at 00 00. Writing
 * walks the same lists: getEncodedLen sums the children to size each header, and encode writes
 * each header before the children it covers. parse signals malformed input with
 * ArrayIndexOutOfBoundsException, which the load methods turn into a cleared tree and false.
 */
package ObnoRix.Base;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** TElASN1ConstrainedTag: a constructed ASN.1 tag holding child tags; it reads BER/DER into a tree and writes DER (or indefinite length). */
public class TElASN1ConstrainedTag extends TElASN1CustomTag
{
  protected final ArrayList<TElASN1CustomTag> FList = new ArrayList<TElASN1CustomTag>();
  /** State of a parse, read by the TElASN1Parser* classes. */
  protected byte[] FBuffer;
  protected long FCurrBufferIndex;
  protected long FSizeLeft;
  protected int FLastHeaderLen;
  protected boolean FLastUndefLen;
  protected boolean FSingleLoad;
  protected boolean FDataProcessed;
  protected boolean FCopyBuffers;
  protected long FTagContentSize;
  protected TElStream FInputStream;
  protected long FMaxStreamPos;
  protected long FRootBufferOffset;
  protected int FMaxSimpleTagLength;
  protected final ArrayList<TElASN1ConstrainedTag> FStack = new ArrayList<TElASN1ConstrainedTag>();

  public TElASN1ConstrainedTag()
  {
    super();
    // New tags default to SEQUENCE; parse overwrites the tag byte with the one it reads.
    FTagId = SBASN1Tree.SB_ASN1_SEQUENCE;
  }

  public static TElASN1ConstrainedTag createInstance()
  {
    return new TElASN1ConstrainedTag();
  }

  @Override
  protected boolean getConstrained()
  {
    return true;
  }

  public int getCount()
  {
    return FList.size();
  }

  public TElASN1CustomTag getField(int index)
  {
    // An index out of range gives null instead of an exception.
    return index >= 0 && index < FList.size() ? FList.get(index) : null;
  }

  public int addField(boolean constrained)
  {
    checkNotReadOnly();
    return internalAddField(constrained);
  }

  protected int internalAddField(boolean constrained)
  {
    TElASN1CustomTag tag = constrained ? new TElASN1ConstrainedTag() : TElASN1SimpleTag.createInstance();
    // Each child is one level deeper than its parent, and parse compares the parent's depth with
    // G_MaxASN1TreeDepth to bound nesting.
    tag.FDepth = (short) (FDepth + 1);
    FList.add(tag);
    return FList.size() - 1;
  }

  public boolean removeField(int index)
  {
    checkNotReadOnly();
    if (index < 0 || index >= FList.size())
      return false;
    // The removed child is freed, so callers must not keep using it.
    FList.remove(index).Free();
    return true;
  }

  public void clear()
  {
    for (TElASN1CustomTag t : FList)
      t.Free();
    FList.clear();
    FStack.clear();
  }

  @Override
  public void reset()
  {
    clear();
    super.reset();
    // super.reset sets the tag byte to 0, so SEQUENCE is restored afterwards.
    FTagId = SBASN1Tree.SB_ASN1_SEQUENCE;
    FBuffer = null;
  }

  @Override
  public void Destroy()
  {
    clear();
    super.Destroy();
  }

  protected final void stackAddEntry(TElASN1ConstrainedTag tag)
  {
    FStack.add(tag);
  }

  protected final TElASN1ConstrainedTag stackGetLastEntry()
  {
    return FStack.get(FStack.size() - 1);
  }

  protected final void stackRemoveLastEntry()
  {
    FStack.remove(FStack.size() - 1);
  }

  protected final boolean stackIsEmpty()
  {
    return FStack.isEmpty();
  }

  protected final boolean stackIsNotEmpty()
  {
    return !FStack.isEmpty();
  }

  // ---- reading ----

  /** Reads every tag in buffer as a child of this tag. False if the data is not well-formed BER. */
  public boolean loadFromBuffer(byte[] buffer)
  {
    // A null buffer returns false and leaves the current children untouched.
    return buffer != null && loadFromBuffer(buffer, 0, buffer.length, false);
  }

  @Override
  public boolean loadFromBuffer(byte[] buffer, boolean force)
  {
    return loadFromBuffer(buffer);
  }

  public boolean loadFromBuffer(byte[] buffer, int offset, int len, boolean force)
  {
    clear();
    FBuffer = buffer;
    FRootTag = this;
    FRootBufferOffset = offset;
    try
    {
      // The load succeeds only if the parsed tags end exactly at offset + len; any trailing or
      // missing bytes make it fail.
      return parse(this, buffer, offset, offset + len, false) == offset + len;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      // Malformed data leaves no partly built children behind.
      clear();
      return false;
    }
  }

  /** Reads the content of this tag from the root tag's buffer. */
  protected boolean loadFromRootBuffer(long offset, long len)
  {
    // Offsets are absolute within the root's buffer, so the root must already hold one from
    // loadFromBuffer.
    byte[] buf = ((TElASN1ConstrainedTag) FRootTag).FBuffer;
    clear();
    try
    {
      return parse(this, buf, (int) offset, (int) (offset + len), false) == offset + len;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      clear();
      return false;
    }
  }

  /** Reads size bytes (0: up to the end) from the stream's position. */
  public boolean loadFromStream(TElStream stream, long size)
  {
    // A size of 0 or less reads from the current position to the end of the stream.
    long n = size > 0 ? size : stream.getSize() - stream.getPosition();
    byte[] buf = new byte[(int) n];
    int got = 0;
    while (got < n)
    {
      int r = stream.read(buf, got, (int) n - got);
      // If the stream ends early, the loop stops and the method returns false.
      if (r <= 0)
        break;
      got += r;
    }
    return got == n && loadFromBuffer(buf);
  }

  @Override
  public boolean loadFromStream(TElStream stream, boolean force, long size)
  {
    return loadFromStream(stream, size);
  }

  /** Parses tags in buf[pos..end) into parent; returns the end position (after 00 00 when untilEoc). */
  private int parse(TElASN1ConstrainedTag parent, byte[] buf, int pos, int end, boolean untilEoc)
  {
    while (pos < end)
    {
      int start = pos;
      byte id = buf[pos++];
      // Inside indefinite content, a 00 00 pair closes it; the returned position is just after the
      // second zero.
      if (untilEoc && id == 0 && buf[pos] == 0)
        return pos + 1;
      // High-tag-number form: the following bytes are skipped while their top bit is set, and only
      // the first byte is kept as the tag id.
      if ((id & 0x1F) == 0x1F)
        while ((buf[pos++] & 0x80) != 0)
          ;
      int lb = buf[pos++] & 0xFF;
      boolean undef = lb == 0x80;
      long len = lb;
      // Long form: the low seven bits give the number of big-endian length bytes, so 82 01 00
      // gives a length of 256.
      if (lb > 0x80)
      {
        len = 0;
        for (int i = 0; i < (lb & 0x7F); i++)
          len = (len << 8) | (buf[pos++] & 0xFF);
      }
      // A length that overflows to a negative value, or that runs past the range, counts as
      // malformed.
      if (!undef && (len < 0 || len > end - pos))
        throw new ArrayIndexOutOfBoundsException();
      // The depth check runs before a child is added, so the tree never grows past the limit.
      if (parent.FDepth >= SBASN1Tree.G_MaxASN1TreeDepth)
        throw new EElASN1RestrictionViolationError(515, "Max ASN.1 tree depth exceeded");
      boolean constructed = (id & 0x20) != 0;
      TElASN1CustomTag tag = parent.getField(parent.internalAddField(constructed));
      tag.FTagId = id;
      tag.FTagOffset = start;
      tag.FTagHeaderSize = pos - start;
      tag.FRootTag = this;
      if (constructed)
      {
        TElASN1ConstrainedTag ct = (TElASN1ConstrainedTag) tag;
        ct.FUndefSize = undef;
        // Definite content is parsed within pos..pos+len; indefinite content may run to the outer
        // end and stops at its own end marker.
        int stop = undef ? parse(ct, buf, pos, end, true) : parse(ct, buf, pos, pos + (int) len, false);
        // Children must fill definite content exactly.
        if (!undef && stop != pos + len)
          throw new ArrayIndexOutOfBoundsException();
        // The two end-marker bytes are not counted in the content size: content starting at 10
        // with stop at 20 gives 8.
        ct.FTagContentSize = (undef ? stop - 2 : stop) - pos;
        pos = stop;
      }
      else
      {
        // Primitive tags cannot use indefinite length; their content is copied out of buf so that
        // each child owns its own bytes.
        if (undef)
          throw new ArrayIndexOutOfBoundsException();
        ((TElASN1SimpleTag) tag).getDataSource().initNoCopy(Arrays.copyOfRange(buf, pos, pos + (int) len));
        pos += (int) len;
      }
      // The size covers the header, the content and, for indefinite tags, the end marker.
      tag.FTagSize = pos - start;
    }
    // Running out of input before a 00 00 leaves an indefinite tag unterminated, which counts as
    // malformed.
    if (untilEoc)
      throw new ArrayIndexOutOfBoundsException();
    return pos;
  }

  // ---- writing ----

  private long contentLen()
  {
    long n = 0;
    for (TElASN1CustomTag t : FList)
      n += t.getEncodedLen();
    return n;
  }

  @Override
  protected long getEncodedLen()
  {
    long n = contentLen();
    if (!FWriteHeader)
      return n;
    // The indefinite form adds four bytes: the tag byte, 0x80 and the closing 00 00. In definite
    // form, 300 content bytes get the header tag 82 01 2C, for a total of 304.
    return FUndefSize ? n + 4 : n + composeHeader(n).length;
  }

  private void encode(ByteArrayOutputStream out)
  {
    long n = contentLen();
    if (FWriteHeader)
    {
      // This header must match the one getEncodedLen measured, or the parent's length field would
      // be wrong.
      byte[] hdr = FUndefSize ? new byte[] { FTagId, (byte) 0x80 } : composeHeader(n);
      out.write(hdr, 0, hdr.length);
    }
    for (TElASN1CustomTag t : FList)
    {
      // Constructed children write straight into out, while simple children go through a buffer
      // sized by getEncodedLen.
      if (t instanceof TElASN1ConstrainedTag)
        ((TElASN1ConstrainedTag) t).encode(out);
      else
      {
        byte[][] b = { new byte[(int) t.getEncodedLen()] };
        // l starts as the buffer size, and only l[0] bytes are copied out afterwards.
        int[] l = { b[0].length };
        ((TElASN1SimpleTag) t).saveToBuffer(b, 0, l);
        out.write(b[0], 0, l[0]);
      }
    }
    // The end marker is written only when the header is, matching getEncodedLen.
    if (FWriteHeader && FUndefSize)
      out.write(new byte[2], 0, 2);
  }

  public byte[] saveToBuffer()
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    encode(out);
    return out.toByteArray();
  }

  @Override
  public boolean saveToBuffer(byte[] buffer, int startOffset, TSBInteger len)
  {
    byte[] data = saveToBuffer();
    // The call fails when len or the space after startOffset is smaller than the encoding. Either
    // way len is set to the size needed, so a caller can retry with enough room.
    boolean fits = buffer != null && len.value >= data.length && buffer.length - startOffset >= data.length;
    if (fits)
      System.arraycopy(data, 0, buffer, startOffset, data.length);
    len.value = data.length;
    return fits;
  }

  /** Writes the tag to buffer[0] when size[0] is large enough; size[0] gets the encoded length. */
  public boolean saveToBuffer(byte[][] buffer, int[] size)
  {
    byte[] data = saveToBuffer();
    boolean fits = size[0] >= data.length;
    if (fits)
    {
      // buffer[0] grows only after size[0] has allowed the full length.
      if (buffer[0] == null || buffer[0].length < data.length)
        buffer[0] = new byte[data.length];
      System.arraycopy(data, 0, buffer[0], 0, data.length);
    }
    size[0] = data.length;
    return fits;
  }

  @Override
  public void saveToStream(TElStream stream)
  {
    byte[] data = saveToBuffer();
    stream.write(data, 0, data.length);
  }
}
