/*
 * Plain record of an eight-int H array, a two-int T array, a 64-byte Buffer and three int fields;
 * it supplies only storage and a deep copy.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * BLAKE2s running state.
 */
public final class TBlake2SContext extends FpcBaseRecordType
{
  public int[] H = new int[8];
  public int[] T = new int[2];
  public byte[] Buffer = new byte[64];
  public int BufSize;
  public int BlockLen;
  public int HashLength;

  @Override
  public void fpcDeepCopy(FpcBaseRecordType dest)
  {
    TBlake2SContext d = (TBlake2SContext) dest;
    // Each array is cloned rather than shared, so updating either record leaves the other
    // unchanged; a null array stays null.
    d.H = H == null ? null : H.clone();
    d.T = T == null ? null : T.clone();
    d.Buffer = Buffer == null ? null : Buffer.clone();
    d.BufSize = BufSize;
    d.BlockLen = BlockLen;
    d.HashLength = HashLength;
  }
}
