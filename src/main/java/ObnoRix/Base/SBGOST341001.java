// Plain stand-in for the GOST R 34.10-2001 engine, which the tree lacks: every operation fails (returns false, sizes 0).
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** SBGOST341001: GOST R 34.10-2001 signing, verification and VKO key derivation over a prime-field curve. */
public class SBGOST341001 extends TObject
{
  public static boolean sign(byte[] hash, byte[] d, byte[] a, byte[] b, byte[] x, byte[] y, byte[] q, byte[] p, int fieldBits,
      byte[][] r, int[] rSize, byte[][] s, int[] sSize)
  {
    rSize[0] = 0;
    sSize[0] = 0;
    return false;
  }

  public static boolean verify(byte[] hash, byte[] qx, byte[] qy, byte[] s, byte[] r, byte[] a, byte[] b, byte[] x, byte[] y,
      byte[] q, byte[] p, int fieldBits)
  {
    return false;
  }

  public static boolean deriveKey(byte[] ukm, byte[] d, byte[] xc, byte[] yc, byte[] a, byte[] b, byte[] x, byte[] y, byte[] q,
      byte[] p, int fieldBits, byte[][] kx, int[] kxSize, byte[][] ky, int[] kySize)
  {
    kxSize[0] = 0;
    kySize[0] = 0;
    return false;
  }
}
