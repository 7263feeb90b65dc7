package ObnoRix.Base;

/**
 * RSA scheme; ordinal 3 is the SSL3 signature.
 */
public enum TSBRSAPublicKeyCryptoType
{
  rsapktPKCS1, rsapktOAEP, rsapktPSS, rsapktSSL3;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TSBRSAPublicKeyCryptoType fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
