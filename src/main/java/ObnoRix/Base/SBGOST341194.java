package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** SBGOST341194: block helpers of the GOST R 34.11-94 hash (little-endian 256-bit blocks, constants C2..C4). */
public class SBGOST341194 extends TObject
{
  /** C2, C3, C4 of the key generation, as the hash's byte order holds them. */
  public static byte[][] C;

  public static synchronized void init_C()
  {
    if (C != null)
      return;
    byte[][] c = new byte[3][32];
    int[] c3 = {0x00,0xFF,0x00,0xFF,0x00,0xFF,0x00,0xFF, 0xFF,0x00,0xFF,0x00,0xFF,0x00,0xFF,0x00,
                0x00,0xFF,0xFF,0x00,0xFF,0x00,0x00,0xFF, 0xFF,0x00,0x00,0x00,0xFF,0xFF,0x00,0xFF};
    for (int i = 0; i < 32; i++)
      c[1][i] = (byte) c3[i];
    C = c;
  }

  /** The little-endian 16-bit word at offset. */
  public static short get_Short(byte[] buf, int offset)
  {
    return (short) ((buf[offset] & 0xFF) | ((buf[offset + 1] & 0xFF) << 8));
  }

  public static void save_Short(byte[][] buf, int offset, short value)
  {
    buf[0][offset] = (byte) value;
    buf[0][offset + 1] = (byte) (value >>> 8);
  }

  /** result[0] := a xor b (32 bytes); result may be a or b. */
  public static void xor_Blocks(byte[][] result, byte[] a, byte[] b)
  {
    if (result[0] == null || result[0].length < 32)
      result[0] = new byte[32];
    for (int i = 0; i < 32; i++)
      result[0][i] = (byte) (a[i] ^ b[i]);
  }

  /** sum[0] := sum[0] + data[offset..offset+31] modulo 2^256, least significant byte first. */
  public static void sum_Blocks(byte[][] sum, byte[] data, int offset)
  {
    int carry = 0;
    for (int i = 0; i < 32; i++)
    {
      carry += (sum[0][i] & 0xFF) + (data[offset + i] & 0xFF);
      sum[0][i] = (byte) carry;
      carry >>>= 8;
    }
  }
}
