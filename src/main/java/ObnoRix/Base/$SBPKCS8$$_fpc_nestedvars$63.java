package ObnoRix.Base;

/**
 * Frame of the local variables that the nested routines of a SBPKCS8 routine share.
 */
public final class $SBPKCS8$$_fpc_nestedvars$63
{
  public TElPKCS8PrivateKey $self;
}
