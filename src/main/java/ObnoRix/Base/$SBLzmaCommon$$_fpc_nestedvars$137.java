package ObnoRix.Base;

/**
 * Frame of the local variables that the nested routines of a SBLzmaCommon routine share.
 */
public final class $SBLzmaCommon$$_fpc_nestedvars$137
{
  public int $hiddencur;
  public int $hiddencurMatch;
  public int $hiddenhv;
  public int $hiddenlenLimit;
  public int cur;
  public int curMatch;
  public int hv;
  public int lenLimit;
  public TElMatchFinder p;
}
