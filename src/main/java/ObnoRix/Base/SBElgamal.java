/*
 * Builds the DER bytes in memory before any copy, so encodeResult always knows and reports the
 * needed size. Decoding walks the blob with a shared position cell; the readers throw on malformed
 * input and decodeResult turns any runtime exception into false. Both outputs follow the two-call
 * size convention through put.
 */
package ObnoRix.Base;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import org.freepascal.rtl.TObject;

/** SBElgamal: the DER form of an ElGamal result, SEQUENCE { INTEGER a, INTEGER b } (unsigned big-endian values). */
public class SBElgamal extends TObject
{
  /** Writes the encoding to blob[0] when size[0] allows; size[0] gets the needed length either way. */
  public static boolean encodeResult(byte[] a, byte[] b, byte[][] blob, int[] size)
  {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    writeInteger(body, a);
    writeInteger(body, b);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(0x30);
    writeLength(out, body.size());
    byte[] content = body.toByteArray();
    out.write(content, 0, content.length);
    byte[] enc = out.toByteArray();
    // Needs both the declared size and the real array to be long enough; otherwise nothing is
    // copied.
    boolean fits = size[0] >= enc.length && blob[0] != null && blob[0].length >= enc.length;
    if (fits)
      System.arraycopy(enc, 0, blob[0], 0, enc.length);
    size[0] = enc.length;
    return fits;
  }

  /** Reads a and b from blob; each is written when its size allows, and the sizes are set either way. False for a bad blob. */
  public static boolean decodeResult(byte[] blob, byte[][] a, int[] aSize, byte[][] b, int[] bSize)
  {
    try
    {
      int[] pos = {0};
      if ((blob[pos[0]++] & 0xFF) != 0x30)
        return false;
      // end is the offset just past the SEQUENCE content.
      int end = readLength(blob, pos) + pos[0];
      byte[] va = readInteger(blob, pos);
      byte[] vb = readInteger(blob, pos);
      // The two INTEGERs must fill the SEQUENCE exactly; a longer or shorter declared length
      // fails.
      if (pos[0] != end)
        return false;
      // The non-short-circuit & runs put for b even when a does not fit, so both sizes are set.
      boolean fits = put(va, a, aSize) & put(vb, b, bSize);
      return fits;
    }
    catch (RuntimeException e)
    {
      return false;
    }
  }

  private static boolean put(byte[] v, byte[][] dest, int[] size)
  {
    boolean fits = size[0] >= v.length && dest[0] != null && dest[0].length >= v.length;
    if (fits)
      System.arraycopy(v, 0, dest[0], 0, v.length);
    size[0] = v.length;
    return fits;
  }

  private static void writeInteger(ByteArrayOutputStream out, byte[] unsigned)
  {
    // A null value encodes as zero; the signed form adds a leading zero byte when the top bit is
    // set.
    byte[] v = new BigInteger(1, unsigned == null ? new byte[0] : unsigned).toByteArray();
    out.write(0x02);
    writeLength(out, v.length);
    out.write(v, 0, v.length);
  }

  private static void writeLength(ByteArrayOutputStream out, int len)
  {
    if (len < 0x80)
      out.write(len);
    else
    {
      // Long form with the fewest length bytes: 200 gives 00 C8, the zero is skipped and 81 C8 is
      // written, while 300 gives 82 01 2C.
      byte[] l = BigInteger.valueOf(len).toByteArray();
      int off = l[0] == 0 ? 1 : 0;
      out.write(0x80 | (l.length - off));
      out.write(l, off, l.length - off);
    }
  }

  private static int readLength(byte[] buf, int[] pos)
  {
    int first = buf[pos[0]++] & 0xFF;
    if (first < 0x80)
      return first;
    int len = 0;
    for (int i = 0; i < (first & 0x7F); i++)
      len = (len << 8) | (buf[pos[0]++] & 0xFF);
    return len;
  }

  private static byte[] readInteger(byte[] buf, int[] pos)
  {
    if ((buf[pos[0]++] & 0xFF) != 0x02)
      throw new IllegalArgumentException("INTEGER expected");
    int len = readLength(buf, pos);
    // The content must lie within the bytes left after the length.
    if (len < 0 || len > buf.length - pos[0])
      throw new IllegalArgumentException("INTEGER truncated");
    BigInteger v = new BigInteger(1, java.util.Arrays.copyOfRange(buf, pos[0], pos[0] + len));
    pos[0] += len;
    byte[] bytes = v.toByteArray();
    // Strips the sign byte again so the caller gets the unsigned value; zero stays one 0 byte.
    return bytes.length > 1 && bytes[0] == 0 ? java.util.Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
  }
}
