package ObnoRix.Base;

/**
 * Frame of the local variables that the nested routines of a SBGOST341194 routine share.
 */
public final class $SBGOST341194$$_fpc_nestedvars$5
{
  public TElGOSTMD $self;
}
