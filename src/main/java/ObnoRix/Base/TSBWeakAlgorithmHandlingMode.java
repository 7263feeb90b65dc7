package ObnoRix.Base;

/**
 * Weak algorithm handling: ordinal 0 does not check, 1 flags the certificate, 2 makes it invalid.
 */
public enum TSBWeakAlgorithmHandlingMode
{
  wahIgnore, wahWarn, wahInvalid;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TSBWeakAlgorithmHandlingMode fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
