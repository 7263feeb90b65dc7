package ObnoRix.Base;

/**
 * Frame of the local variables that the nested routines of a SBLzmaCommon routine share.
 */
public final class $SBLzmaCommon$$_fpc_nestedvars$320
{
  public int $hiddencur;
  public int $hiddencurMatch;
  public int $hiddend2;
  public int $hiddenh2;
  public int $hiddenhv;
  public int $hiddenlenLimit;
  public int $hiddenmaxLen;
  public TElMatchFinder $hiddenp;
  public int cur;
  public int curMatch;
  public int d2;
  public int[] distances;
  public int h2;
  public int hv;
  public int lenLimit;
  public int maxLen;
  public TElMatchFinder p;
}
