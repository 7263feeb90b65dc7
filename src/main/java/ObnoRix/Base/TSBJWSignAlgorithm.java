package ObnoRix.Base;

/**
 * JWS algorithms (RFC 7518), in the order of SBJWCrypto.SSignAlgorithmValues and SignAlgKeys
 * (ordinal 13 is "none").
 */
public enum TSBJWSignAlgorithm
{
  jwsalUnknown, jwsalHS256, jwsalHS384, jwsalHS512, jwsalRS256, jwsalRS384, jwsalRS512, jwsalES256,
  jwsalES384, jwsalES512, jwsalPS256, jwsalPS384, jwsalPS512, jwsalNone;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TSBJWSignAlgorithm fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
