package ObnoRix.Base;

/**
 * Frame of the local variables that the nested routines of a SBCertValidator routine share.
 */
public final class $SBCertValidator$$_fpc_nestedvars$533
{
  public TElGeneralNames $hiddenAltName;
  public int $hiddenCurrPathLen;
  public TElX509Certificate $hiddenCurrentCertificate;
  public TElX509CertificateValidator $self;
  public TElGeneralNames AltName;
  public int CurrPathLen;
  public TElX509Certificate CurrentCertificate;
}
