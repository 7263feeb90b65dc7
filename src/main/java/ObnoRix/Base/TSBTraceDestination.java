package ObnoRix.Base;

/**
 * Where the global logger writes: ordinals 1 and 2 the Android log, 5 a file, 6 nowhere.
 */
public enum TSBTraceDestination
{
  tdDefault, tdDebugOutput, tdConsole, tdEventLog, tdSystemLog, tdFile, tdNone;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TSBTraceDestination fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
