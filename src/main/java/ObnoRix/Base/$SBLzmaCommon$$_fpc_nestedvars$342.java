package ObnoRix.Base;

/**
 * Frame of the local variables that the nested routines of a SBLzmaCommon routine share.
 */
public final class $SBLzmaCommon$$_fpc_nestedvars$342
{
  public int $hiddencur;
  public int $hiddend2;
  public int $hiddenh2;
  public int $hiddenh3;
  public int $hiddenhv;
  public int $hiddenlenLimit;
  public int $hiddenmaxLen;
  public TElMatchFinder $hiddenp;
  public int cur;
  public int d2;
  public int h2;
  public int h3;
  public int hv;
  public int lenLimit;
  public int maxLen;
  public TElMatchFinder p;
}
