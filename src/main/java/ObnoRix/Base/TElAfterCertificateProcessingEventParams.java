package ObnoRix.Base;

/** Result of processing one certificate; DoContinue false stops the validation. */
public final class TElAfterCertificateProcessingEventParams
{
  public TSBCertificateValidity Validity = TSBCertificateValidity.cvOk;
  public int Reason;
  public boolean DoContinue = true;
}
