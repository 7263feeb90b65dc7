package ObnoRix.SSLCommon;

/**
 * Signature algorithm of a cipher suite.
 */
public enum TSBSignatureAlgorithm
{
  saNull, saAnonymous, saRSA, saDSA, saECDSA;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TSBSignatureAlgorithm fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
