package ObnoRix.Base;

import org.freepascal.rtl.FpcBitSet;
import org.freepascal.rtl.TObject;

/** SBChSConv: charset helper unit; the UTF-7 alphabet and direct set (RFC 2152) and the byte swap. */
public class SBChSConv extends TObject
{
  public static final byte[] UTF7Base64Chars =
      "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes(java.nio.charset.StandardCharsets.US_ASCII);

  public static final FpcBitSet UTF7DirectSet = new FpcBitSet();
  static
  {
    for (char c : "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789'(),-./:? \t\r\n".toCharArray())
      UTF7DirectSet.set(c);
  }

  public static int swapLong(int value)
  {
    return Integer.reverseBytes(value);
  }
}
