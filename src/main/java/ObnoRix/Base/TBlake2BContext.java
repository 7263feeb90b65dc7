/*
 * Plain record of an eight-long H array, a two-long T array, a 128-byte Buffer and three int
 * fields; it supplies only storage and a deep copy.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * BLAKE2b running state.
 */
public final class TBlake2BContext extends FpcBaseRecordType
{
  public long[] H = new long[8];
  public long[] T = new long[2];
  public byte[] Buffer = new byte[128];
  public int BufSize;
  public int BlockLen;
  public int HashLength;

  @Override
  public void fpcDeepCopy(FpcBaseRecordType dest)
  {
    TBlake2BContext d = (TBlake2BContext) dest;
    // Each array is cloned rather than shared, so later updates to either record never reach the
    // other; a null array stays null.
    d.H = H == null ? null : H.clone();
    d.T = T == null ? null : T.clone();
    d.Buffer = Buffer == null ? null : Buffer.clone();
    d.BufSize = BufSize;
    d.BlockLen = BlockLen;
    d.HashLength = HashLength;
  }
}
