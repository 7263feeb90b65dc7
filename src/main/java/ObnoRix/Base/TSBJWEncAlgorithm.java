package ObnoRix.Base;

/**
 * JWE content encryption algorithms (RFC 7518), in the order of SBJWCrypto.SEncAlgorithmValues.
 */
public enum TSBJWEncAlgorithm
{
  jwealA128CBC_HS256, jwealA192CBC_HS384, jwealA256CBC_HS512, jwealA128GCM, jwealA192GCM,
  jwealA256GCM;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TSBJWEncAlgorithm fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
