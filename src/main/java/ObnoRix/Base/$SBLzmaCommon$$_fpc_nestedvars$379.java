package ObnoRix.Base;

/**
 * Frame of the local variables that the nested routines of a SBLzmaCommon routine share.
 */
public final class $SBLzmaCommon$$_fpc_nestedvars$379
{
  public int $hiddencur;
  public int $hiddencurMatch;
  public int $hiddenh2;
  public int $hiddenhv;
  public int $hiddenlenLimit;
  public TElMatchFinder $hiddenp;
  public int cur;
  public int curMatch;
  public int h2;
  public int hv;
  public int lenLimit;
  public TElMatchFinder p;
}
