package ObnoRix.Base;

/**
 * Output stream vtable for LZMA: Write (inherited) is called by the encoder, FileWrite is the
 * caller's output function it hands on to.
 */
public final class TElFileOutStream extends ISeqOutStream
{
  public TSBLzmaOutputFunc FileWrite = new TSBLzmaOutputFunc();
}
