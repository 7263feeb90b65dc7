package ObnoRix.SSLCommon;

/**
 * Why an SSL connection was closed.
 */
public enum TSBCloseReason
{
  crNormal, crClose, crError;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TSBCloseReason fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
