package ObnoRix.Base;

/**
 * Cross-certification strategy: 0 optimistic, 1 pessimistic, 2 smart, 3 no cross-certification
 * (the first CA only).
 */
public enum TSBX509CrossCertificationValidationStrategy
{
  csvsOptimistic, csvsPessimistic, csvsSmart, csvsNoCrossCertification;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TSBX509CrossCertificationValidationStrategy fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
