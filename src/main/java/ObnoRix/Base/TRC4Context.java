package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * RC4 state: the permutation and the two indices.
 */
public final class TRC4Context extends FpcBaseRecordType
{
  public byte[] TK = new byte[256];
  public byte K;
  public byte L;

  @Override
  public void fpcDeepCopy(FpcBaseRecordType dest)
  {
    TRC4Context d = (TRC4Context) dest;
    d.TK = TK == null ? null : TK.clone();
    d.K = K;
    d.L = L;
  }
}
