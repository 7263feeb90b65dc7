package ObnoRix.Base;

/**
 * JWK key types, in the order of SBJWCrypto.SKeyTypeValues (ordinal 3 is "RSA").
 */
public enum TSBJWKeyType
{
  jwkUnknown, jwkOctetSequence, jwkEllipticCurve, jwkRSA;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TSBJWKeyType fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
