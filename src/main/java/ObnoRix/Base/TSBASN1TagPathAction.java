package ObnoRix.Base;

/**
 * What a path handler asks the smart stream processor to do: go on, cancel the tag, or abort
 * (ordinal 2, error 523).
 */
public enum TSBASN1TagPathAction
{
  tpaContinue, tpaCancel, tpaAbort;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TSBASN1TagPathAction fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
