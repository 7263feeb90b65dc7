package ObnoRix.Base;

/**
 * Frame of the local variables that the nested routines of a SBLzmaCommon routine share.
 */
public final class $SBLzmaCommon$$_fpc_nestedvars$893
{
  public byte[] $hiddenbufBase;
  public int $hiddencur;
  public int $hiddenh2;
  public int $hiddenh3;
  public TElMatchFinderMt $hiddenp;
  public byte[] bufBase;
  public int cur;
  public int h2;
  public int h3;
  public TElMatchFinderMt p;
}
