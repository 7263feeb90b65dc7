package ObnoRix.Base;

/**
 * Result of a JWS/JWE verification (same order as TSBPublicKeyVerificationResult).
 */
public enum TSBJWValidationResult
{
  jwvrSuccess, jwvrInvalidSignature, jwvrKeyNotFound, jwvrFailure;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TSBJWValidationResult fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
