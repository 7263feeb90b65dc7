package ObnoRix.Base;

/**
 * Frame of the local variables that the nested routines of a SBDNSSECTypes routine share.
 */
public final class $SBDNSSECTypes$$_fpc_nestedvars$578
{
  public int $hiddenFirst;
  public int $hiddenI;
  public int $hiddenLast;
  public TElDNSNextSecureRecord $self;
  public byte[][] Buffer;
  public int First;
  public int I;
  public int[] Index;
  public int Last;
}
