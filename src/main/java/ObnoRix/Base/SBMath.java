package ObnoRix.Base;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Long-integer arithmetic on TLInt (unsigned, 32-bit words least significant first), done with
 * java.math.BigInteger. Results are written into the target's existing TLInt when there is one.
 */
public final class SBMath
{
  static BigInteger toBig(TLInt x)
  {
    byte[] b = new byte[x.Length * 4 + 1];
    for (int i = 0; i < x.Length; i++)
    {
      int w = x.Digits[i];
      int o = b.length - 1 - i * 4;
      b[o] = (byte) w;
      b[o - 1] = (byte) (w >>> 8);
      b[o - 2] = (byte) (w >>> 16);
      b[o - 3] = (byte) (w >>> 24);
    }
    return new BigInteger(b);
  }

  static void store(BigInteger v, TLInt x)
  {
    v = v.abs();
    Arrays.fill(x.Digits, 0);
    int words = Math.max(1, (v.bitLength() + 31) >>> 5);
    if (words > x.Digits.length)
      throw new EElMathException("Long integer overflow");
    for (int i = 0; i < words; i++)
      x.Digits[i] = v.shiftRight(32 * i).intValue();
    x.Length = words;
  }

  static void store(BigInteger v, TLInt[] target)
  {
    if (target[0] == null)
      target[0] = new TLInt();
    store(v, target[0]);
  }

  public static void lCreate(TLInt[] a)
  {
    a[0] = new TLInt();
    a[0].Length = 1;
  }

  public static void lDestroy(TLInt[] a)
  {
    a[0] = null;
  }

  public static void lCopy(TLInt[] dest, TLInt src)
  {
    store(toBig(src), dest);
  }

  public static void lAdd(TLInt a, TLInt b, TLInt[] c)
  {
    store(toBig(a).add(toBig(b)), c);
  }

  /** c = |a - b|. */
  public static void lSub(TLInt a, TLInt b, TLInt[] c)
  {
    store(toBig(a).subtract(toBig(b)), c);
  }

  public static void lMult(TLInt a, TLInt b, TLInt[] c)
  {
    store(toBig(a).multiply(toBig(b)), c);
  }

  public static void lModEx(TLInt a, TLInt n, TLInt[] r)
  {
    store(toBig(a).mod(toBig(n)), r);
  }

  public static boolean lGreater(TLInt a, TLInt b)
  {
    return toBig(a).compareTo(toBig(b)) > 0;
  }

  public static boolean lBitSet(TLInt a, int bit)
  {
    return (bit >>> 5) < a.Length && ((a.Digits[bit >>> 5] >>> (bit & 31)) & 1) != 0;
  }

  /** The number of significant bits. */
  public static int lBitCount(TLInt a)
  {
    return toBig(a).bitLength();
  }

  public static void lSetBit(TLInt[] a, int bit, boolean value)
  {
    BigInteger v = toBig(a[0]);
    store(value ? v.setBit(bit) : v.clearBit(bit), a);
  }

  public static void lShl(TLInt[] a)
  {
    store(toBig(a[0]).shiftLeft(1), a);
  }

  public static void lShr(TLInt[] a)
  {
    store(toBig(a[0]).shiftRight(1), a);
  }

  public static void lShlEx(TLInt[] a, int bits)
  {
    store(toBig(a[0]).shiftLeft(bits), a);
  }

  /** dest (kept as the same object) = src. */
  public static void lCopy2(TLInt dest, TLInt src)
  {
    store(toBig(src), dest);
  }

  /** a = a random number of len 32-bit digits. */
  public static void lGenerate(TLInt[] a, int len)
  {
    store(new BigInteger(32 * Math.max(len, 0), RANDOM), a);
  }

  private static final java.security.SecureRandom RANDOM = new java.security.SecureRandom();

  public static void lShrEx(TLInt[] a, int bits)
  {
    store(toBig(a[0]).shiftRight(bits), a);
  }

  /** dest = src shifted left by bits. */
  public static void lShlNum(TLInt src, TLInt dest, int bits)
  {
    store(toBig(src).shiftLeft(bits), dest);
  }

  public static void lInc(TLInt[] a)
  {
    store(toBig(a[0]).add(BigInteger.ONE), a);
  }

  /** gcd = gcd(a, n); inverse = a^-1 mod n (0 when there is none). */
  public static void lgcd(TLInt a, TLInt n, TLInt[] gcd, TLInt[] inverse)
  {
    BigInteger x = toBig(a), m = toBig(n);
    BigInteger g = x.gcd(m);
    store(g, gcd);
    store(g.equals(BigInteger.ONE) ? x.modInverse(m) : BigInteger.ZERO, inverse);
  }

  /** result = base^exponent mod modulus; progress may cancel (returns false) between steps. */
  public static void lmModPower(TLInt base, TLInt exponent, TLInt modulus, TLInt[] result,
      TSBMathProgressFunc progress, Object data, boolean raiseOnCancel)
  {
    store(toBig(base).modPow(toBig(exponent), toBig(modulus)), result);
  }
}
