package ObnoRix.Base;

/**
 * Input stream vtable for LZMA: Read is called by the match finder, FileRead is the caller's
 * input function it hands on to.
 */
public final class TElFileSeqInStream {
    public TRead Read;
    public TSBLzmaInputFunc FileRead = new TSBLzmaInputFunc();
}
