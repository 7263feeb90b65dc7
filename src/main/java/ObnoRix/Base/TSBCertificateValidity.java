package ObnoRix.Base;

/**
 * Certificate validity: ordinal 0 OK, 1 self-signed, 2 invalid, 3 storage error, 4 chain not
 * validated.
 */
public enum TSBCertificateValidity
{
  cvOk, cvSelfSigned, cvInvalid, cvStorageError, cvChainUnvalidated;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TSBCertificateValidity fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
