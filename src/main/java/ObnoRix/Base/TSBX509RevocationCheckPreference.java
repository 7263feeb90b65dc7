package ObnoRix.Base;

/**
 * Revocation check order: 0 CRL then OCSP, 1 OCSP then CRL, 2 both.
 */
public enum TSBX509RevocationCheckPreference
{
  rcpPreferCRL, rcpPreferOCSP, rcpCheckBoth;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TSBX509RevocationCheckPreference fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
