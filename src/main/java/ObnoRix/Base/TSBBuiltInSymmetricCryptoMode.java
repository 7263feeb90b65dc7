package ObnoRix.Base;

/**
 * Cipher mode of a built-in symmetric context; ordinal 0 is the algorithm default, 2 is CBC.
 */
public enum TSBBuiltInSymmetricCryptoMode
{
  cmDefault, cmECB, cmCBC, cmCTR, cmCFB8, cmGCM, cmCCM;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TSBBuiltInSymmetricCryptoMode fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
