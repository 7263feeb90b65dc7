package ObnoRix.Base;

/**
 * Log levels: ordinal 0 logs nothing, then error, warning, info and debug.
 */
public enum TSBGlobalLoggerLevel
{
  gllNone, gllErrors, gllWarnings, gllInfo, gllDebug;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TSBGlobalLoggerLevel fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
