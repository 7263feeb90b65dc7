package ObnoRix.Base;

/**
 * Frame of the local variables that the nested routines of a SBLzmaCommon routine share.
 */
public final class $SBLzmaCommon$$_fpc_nestedvars$911
{
  public TElMatchFinderMt $hiddenp;
  public int num;
  public TElMatchFinderMt p;
}
