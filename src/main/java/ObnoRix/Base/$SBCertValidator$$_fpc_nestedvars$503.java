package ObnoRix.Base;

/**
 * Frame of the local variables that the nested routines of a SBCertValidator routine share.
 */
public final class $SBCertValidator$$_fpc_nestedvars$503
{
  public TElX509Certificate Certificate;
  public TElX509CACertificateList Res;
}
