package ObnoRix.Base;

/**
 * Frame of the local variables that the nested routines of a SBLzmaCommon routine share.
 */
public final class $SBLzmaCommon$$_fpc_nestedvars$905
{
  public TElMatchFinderMt $hiddenp;
  public TElMatchFinderMt p;
}
