package ObnoRix.Base;

/**
 * Role a certificate is validated for: ordinal 1 server, 2 client, 3 both.
 */
public enum TSBHostRole
{
  hrNone, hrServer, hrClient, hrBoth;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TSBHostRole fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
