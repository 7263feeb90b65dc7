package ObnoRix.Base;

/**
 * Long integer: Digits holds 32-bit words, least significant first; Length is the count in use.
 */
public final class TLInt {
    public int[] Digits = new int[1024];
    public int Length;
}
