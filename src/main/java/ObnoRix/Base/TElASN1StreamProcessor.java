package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElASN1StreamProcessor: walks BER data from a buffer or stream without building a tree, reporting each tag's begin, content and end. */
public class TElASN1StreamProcessor extends TObject
{
  /** Open tags (TElASN1TagInfo), innermost last. */
  protected final ArrayList FStack = new ArrayList();
  /** The tag closed last; the next tag opened under the same parent is its next sibling. */
  protected TElASN1TagInfo FLastClosed;
  protected byte[] FBuffer;
  protected long FInputOffset;
  protected long FBufferLength;
  protected long FCurrOffset;
  protected TElStream FInputStream;
  protected long FInputStreamCount;
  protected byte[] FTmpBuffer;
  protected long FSizeLeft;
  protected boolean FSingleLoad;
  protected boolean FDataProcessed;
  protected boolean FOnePassMode;
  protected int FLastHeaderLen;
  protected boolean FLastHeaderUndefLen;
  protected final TSBASN1StreamProcessorTagBeginEvent FOnTagBegin = new TSBASN1StreamProcessorTagBeginEvent();
  protected final TSBASN1StreamProcessorTagEndEvent FOnTagEnd = new TSBASN1StreamProcessorTagEndEvent();
  protected final TSBASN1StreamProcessorTagDataEvent FOnTagData = new TSBASN1StreamProcessorTagDataEvent();

  public void setOnTagBegin(TSBASN1StreamProcessorTagBeginEvent value)
  {
    value.fpcDeepCopy(FOnTagBegin);
  }

  public void setOnTagEnd(TSBASN1StreamProcessorTagEndEvent value)
  {
    value.fpcDeepCopy(FOnTagEnd);
  }

  public void setOnTagData(TSBASN1StreamProcessorTagDataEvent value)
  {
    value.fpcDeepCopy(FOnTagData);
  }

  protected final void allocateTmpBufferIfNeeded()
  {
    if (FTmpBuffer == null)
      FTmpBuffer = new byte[32768];
  }

  /** Pushes a tag that starts at offset (header included in size) and reports its begin. */
  protected final void openChildTag(int tag, boolean constructed, long offset, long size, boolean undefLen, int headerLen)
  {
    TElASN1TagInfo ti = new TElASN1TagInfo();
    ti.FTagID = tag;
    ti.FConstrained = constructed;
    ti.FOffset = offset;
    ti.FHeaderSize = headerLen;
    ti.FContentSize = size - headerLen;
    ti.FParent = FStack.getCount() > 0 ? (TElASN1TagInfo) FStack.getItem(FStack.getCount() - 1) : null;
    ti.FIndex = FLastClosed != null && FLastClosed.FParent == ti.FParent ? FLastClosed.FIndex + 1 : 0;
    FStack.add_2(ti);
    if (FOnTagBegin.method.code != null)
      FOnTagBegin.invoke(this, ti, TSBBoolean.assign(false));
  }

  protected final void closeCurrentTag()
  {
    if (FStack.getCount() == 0)
      return;
    TElASN1TagInfo ti = (TElASN1TagInfo) FStack.getItem(FStack.getCount() - 1);
    FStack.removeAt(FStack.getCount() - 1);
    FLastClosed = ti;
    if (FOnTagEnd.method.code != null)
      FOnTagEnd.invoke(this, ti);
  }

  private void run(TElASN1ParserSPBase parser)
  {
    parser.FParent = this;
    FStack.clear();
    FLastClosed = null;
    FDataProcessed = false;
    FSizeLeft = 0;
    try
    {
      parser.parse();
      while (FStack.getCount() > 0)
        closeCurrentTag();
    }
    finally
    {
      parser.FParent = null;
    }
  }

  /** Processes size bytes of buffer; returns how many were consumed. */
  public int processBuffer(byte[] buffer, int size, int partSize, boolean contentOnly)
  {
    FBuffer = buffer;
    FInputOffset = 0;
    FBufferLength = size;
    FCurrOffset = 0;
    FInputStream = null;
    FSingleLoad = false;
    run(new TElASN1ParserSPArray());
    return (int) FCurrOffset;
  }

  /** Processes up to length bytes (negative: to the end) of the stream; returns how many were consumed. */
  public long processStream(TElStream input, long length, boolean singleLoad, boolean contentOnly)
  {
    FInputStream = input;
    FInputStreamCount = length;
    FBuffer = null;
    FCurrOffset = 0;
    FSingleLoad = singleLoad;
    run(new TElASN1ParserSPStream());
    return FCurrOffset;
  }
}
