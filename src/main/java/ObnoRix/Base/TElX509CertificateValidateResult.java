package ObnoRix.Base;

/** Validity and reason of a certificate check. */
public final class TElX509CertificateValidateResult
{
  public TSBCertificateValidity Validity = TSBCertificateValidity.cvOk;
  public int Reason;
}
