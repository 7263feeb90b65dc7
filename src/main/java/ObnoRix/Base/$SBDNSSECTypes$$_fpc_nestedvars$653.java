package ObnoRix.Base;

/**
 * Frame of the local variables that the nested routines of a SBDNSSECTypes routine share.
 */
public final class $SBDNSSECTypes$$_fpc_nestedvars$653
{
  public int $hiddenBN;
  public int $hiddenBlockSize;
  public int $hiddenI;
  public TElDNSNextSecure3Record $self;
  public int BN;
  public int BlockSize;
  public byte[][] Buffer;
  public int I;
  public int[] Index;
}
