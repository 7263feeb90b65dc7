package ObnoRix.SSLCommon;

/**
 * MAC digest of a cipher suite.
 */
public enum TSBDigestAlgorithm
{
  daNULL, daMD5, daSHA, daSHA256, daSHA384;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TSBDigestAlgorithm fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
