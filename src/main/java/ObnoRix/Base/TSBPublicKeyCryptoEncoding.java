package ObnoRix.Base;

/**
 * Encoding of public-key input and output.
 */
public enum TSBPublicKeyCryptoEncoding
{
  pkeBinary, pkeBase64;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TSBPublicKeyCryptoEncoding fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
