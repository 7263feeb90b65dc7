package ObnoRix.Base;

/** Validity and reason of a certificate check. */
public final class TElCertificateValidityInfo
{
  public TSBCertificateValidity Validity = TSBCertificateValidity.cvOk;
  public int Reason;
}
