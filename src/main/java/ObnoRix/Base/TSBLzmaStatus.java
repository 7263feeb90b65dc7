package ObnoRix.Base;

/**
 * LZMA decoder status; ordinal 1 means the stream ended with its end mark.
 */
public enum TSBLzmaStatus
{
  LZMA_STATUS_NOT_SPECIFIED, LZMA_STATUS_FINISHED_WITH_MARK, LZMA_STATUS_NOT_FINISHED,
  LZMA_STATUS_NEEDS_MORE_INPUT, LZMA_STATUS_MAYBE_FINISHED_WITHOUT_MARK;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TSBLzmaStatus fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
