package ObnoRix.Base;

/**
 * When a file storage reads its file: at once (ordinal 0) or on first use.
 */
public enum TSBFileCertStorageAccessType
{
  csatImmediate, csatOnDemand;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TSBFileCertStorageAccessType fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
