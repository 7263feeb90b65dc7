package ObnoRix.SSLCommon;

/**
 * Trusted CA indication identifier types (RFC 6066 order).
 */
public enum TSBCAIdentifierType
{
  itPreAgreed, itKeyHash, itRDN, itCertHash;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TSBCAIdentifierType fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
