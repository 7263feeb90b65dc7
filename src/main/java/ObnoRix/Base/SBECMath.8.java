package ObnoRix.Base;

public final class SBECMath {

    /**
     * Square root of x modulo odd p. The method is picked from p's low bits, and even p returns
     * false. r is written only when a root is found and true is returned.
     */
    static final boolean fpSqrt(TLInt x, TLInt p, TLInt[] r, int k) {
        try {
            boolean res;
            if ((p.Digits[0] & 0x00000003) == 0x00000003) {
                // p = 3 (mod 4): y = x^((p + 1) / 4)
                TLInt[] y = new TLInt[1];
                SBMath.lCreate(y);
                TLInt[] a = new TLInt[1];
                SBMath.lCreate(a);
                TLInt[] b = new TLInt[1];
                SBMath.lCreate(b);
                TLInt[] sqr = new TLInt[1];
                SBMath.lCreate(sqr);
                TLInt[] p1 = new TLInt[1];
                SBMath.lCreate(p1);
                try {
                    SBMath.lCopy(p1, p);
                    // p >> 2 plus 1 equals (p + 1) / 4 when p = 4m + 3; for example, p = 7 gives 1
                    // + 1 = 2.
                    SBMath.lShrEx(p1, 2);
                    SBMath.lInc(p1);
                    fpExp(x, p1[0], p, y);
                    fpSqr(y[0], p, a[0], b[0], sqr, k);
                    // The exponent gives a root only when x is a quadratic residue, so squaring
                    // back is the residue test.
                    res = fpCmp(x, sqr[0], p) == 0;
                    if (res)
                        SBMath.lCopy(r, y[0]);
                } finally {
                    SBMath.lDestroy(p1);
                    SBMath.lDestroy(sqr);
                    SBMath.lDestroy(b);
                    SBMath.lDestroy(a);
                    SBMath.lDestroy(y);
                }
            } else if ((p.Digits[0] & 0x00000007) == 0x00000005) {
                // p = 5 (mod 8): v = (2x)^((p - 5) / 8), i = 2x * v^2, y = x * v * (i - 1)
                TLInt[] t1 = new TLInt[1];
                SBMath.lCreate(t1);
                TLInt[] a = new TLInt[1];
                SBMath.lCreate(a);
                TLInt[] b = new TLInt[1];
                SBMath.lCreate(b);
                TLInt[] v = new TLInt[1];
                SBMath.lCreate(v);
                TLInt[] q = new TLInt[1];
                SBMath.lCreate(q);
                TLInt[] j = new TLInt[1];
                SBMath.lCreate(j);
                TLInt[] i = new TLInt[1];
                SBMath.lCreate(i);
                try {
                    SBMath.lCopy(q, p);
                    // p >> 3 is (p - 5) / 8 when p = 8m + 5; for example, p = 13 gives 1.
                    SBMath.lShrEx(q, 3);
                    fpAdd(x, x, p, j);
                    fpExp(j[0], q[0], p, v);
                    // Once the exponent has been used, q holds v^2.
                    fpSqr(v[0], p, a[0], b[0], q, k);
                    fpMul(j[0], q[0], p, a[0], b[0], i, k);
                    // a was scratch until here and now holds 1.
                    fpOne(a, p);
                    fpSub(i[0], a[0], p, i);
                    fpMul(i[0], v[0], p, a[0], b[0], q, k);
                    fpMul(q[0], x, p, a[0], b[0], v, k);
                    fpSqr(v[0], p, a[0], b[0], q, k);
                    res = fpCmp(q[0], x, p) == 0;
                    if (res)
                        SBMath.lCopy(r, v[0]);
                } finally {
                    SBMath.lDestroy(i);
                    SBMath.lDestroy(j);
                    SBMath.lDestroy(q);
                    SBMath.lDestroy(v);
                    SBMath.lDestroy(b);
                    SBMath.lDestroy(a);
                    SBMath.lDestroy(t1);
                }
            } else if ((p.Digits[0] & 0x00000003) == 0x00000001) {
                // p = 1 (mod 4): try random values with Lucas sequences
                TLInt[] q = new TLInt[1];
                SBMath.lCreate(q);
                TLInt[] a = new TLInt[1];
                SBMath.lCreate(a);
                TLInt[] n = new TLInt[1];
                SBMath.lCreate(n);
                TLInt[] t1 = new TLInt[1];
                SBMath.lCreate(t1);
                TLInt[] t2 = new TLInt[1];
                SBMath.lCreate(t2);
                TLInt[] m = new TLInt[1];
                SBMath.lCreate(m);
                TLInt[] zt1 = new TLInt[1];
                SBMath.lCreate(zt1);
                TLInt[] zt2 = new TLInt[1];
                SBMath.lCreate(zt2);
                TLInt[] ynq = new TLInt[1];
                SBMath.lCreate(ynq);
                TLInt[] p1 = new TLInt[1];
                SBMath.lCreate(p1);
                try {
                    // Each pass draws a fresh random q. The loop ends only on a root or on proof
                    // that none exists.
                    while (true) {
                        SBMath.lGenerate(q, p.Length);
                        fpReduce(q, p, t1[0], t2[0], k);
                        SBMath.lCopy(a, x);
                        SBMath.lCopy(p1, p);
                        // p >> 1 plus 1 is (p + 1) / 2 for odd p.
                        SBMath.lShr(p1);
                        SBMath.lInc(p1);
                        if (fpLucasSequence(p1[0], q[0], a[0], p, zt1, zt2, k)) {
                            fpSqr(zt2[0], p, t1[0], t2[0], n, k);
                            // Two doublings leave m = 4a.
                            fpAdd(a[0], a[0], p, m);
                            fpAdd(m[0], m[0], p, m);
                            // V^2 = 4a means V / 2 squares to a.
                            if (fpCmp(n[0], m[0], p) == 0) {
                                fpDiv2(zt2[0], p, r);
                                res = true;
                                break;
                            }
                            // no root unless U is 1 or -1
                            if (!fpIsOne(zt1[0], p)) {
                                fpOne(t1, p);
                                fpAdd(zt1[0], t1[0], p, m);
                                // U + 1 = 0 means U = -1, so the loop tries another q.
                                if (!fpIsZero(m[0], p)) {
                                    res = false;
                                    break;
                                }
                            }
                        }
                    }
                } finally {
                    SBMath.lDestroy(p1);
                    SBMath.lDestroy(ynq);
                    SBMath.lDestroy(zt2);
                    SBMath.lDestroy(zt1);
                    SBMath.lDestroy(m);
                    SBMath.lDestroy(t2);
                    SBMath.lDestroy(t1);
                    SBMath.lDestroy(n);
                    SBMath.lDestroy(a);
                    SBMath.lDestroy(q);
                }
            } else
                res = false;
            return res;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * r = a - b mod p over p.Length words. a and b must already be below p.
     */
    public static final void fpSub(TLInt a, TLInt b, TLInt p, TLInt[] r) {
        if (fpCmp(a, b, p) >= 0) {
            int n = p.Length;
            if (n >= 1) {
                int i = 0;
                int carry = 0;
                do {
                    i++;
                    int x = b.Digits[i - 1];
                    if (carry == 0) {
                        // Flipping the sign bit makes the signed compare act as unsigned:
                        // 0xFFFFFFFF becomes 0x7FFFFFFF and beats 1, which becomes 0x80000001.
                        // carry is 0 or all ones.
                        if (((a.Digits[i - 1] ^ 0x80000000) < (x
                                ^ 0x80000000))) {
                            carry ^= 0xffffffff;
                        }
                        int d = a.Digits[i - 1] - x;
                        r[0].Digits[i - 1] = d;
                    } else {
                        if (((a.Digits[i - 1] ^ 0x80000000) > (x
                                ^ 0x80000000))) {
                            // Equal digits under a borrow keep the borrow and give 0xFFFFFFFF.
                            carry = 0;
                        }
                        int d = a.Digits[i - 1] - x - 1;
                        r[0].Digits[i - 1] = d;
                    }
                } while (n > i);
            }
        } else {
            // a < b: compute (a + p) - b
            int n = p.Length;
            if (n >= 1) {
                int i = 0;
                int carry1 = 0;
                int carry = 0;
                do {
                    i++;
                    // a + p is summed as 31-bit low parts plus top bits so that the carry is found
                    // without long. For example, 0x80000000 + 0x80000000 gives tmp 0, tmp2 2,
                    // digit 0 and carry1 1.
                    int x = (p.Digits[i - 1] & 0x7fffffff);
                    int tmp = (carry1 + (x + (a.Digits[i - 1]
                            & 0x7fffffff)));
                    x = p.Digits[i - 1] >>> 31;
                    int tmp2 = (tmp >>> 31) + (x + (a.Digits[i - 1]
                            >>> 31));
                    x = (tmp & 0x7fffffff | tmp2 << 31);
                    // The last carry1 is dropped. (a + p) - b is below p, so wrapping modulo
                    // 2^(32n) still gives the exact result.
                    carry1 = tmp2 >>> 1;
                    tmp2 = b.Digits[i - 1];
                    if (carry == 0) {
                        if (((tmp2 ^ 0x80000000) > (x ^ 0x80000000))) {
                            carry ^= 0xffffffff;
                        }
                        r[0].Digits[i - 1] = x - tmp2;
                    } else {
                        if (((tmp2 ^ 0x80000000) < (x ^ 0x80000000))) {
                            carry = 0;
                        }
                        r[0].Digits[i - 1] = x - tmp2 - 1;
                    }
                } while (n > i);
            }
        }
        // Length is set to p.Length even when the top digits are zero.
        r[0].Length = p.Length;
    }

    public static final void fpZero(TLInt[] r, TLInt p) {
        r[0].Length = p.Length;
        int n = r[0].Length;
        if (n >= 1) {
            int i = 0;
            do {
                i++;
                r[0].Digits[i - 1] = 0;
            } while (n > i);
        }
    }

    /**
     * m = lBitCount(x) - 1. k1 < k2 < k3 are the next set bits below m, and the k1 search starts
     * at bit 1. Any output that is not found keeps its old value.
     */
    public static final void getBinaryFieldK(TLInt x, int[] m, int[] k1,
            int[] k2, int[] k3) {
        m[0] = SBMath.lBitCount(x) - 1;
        // search restarts from bit 0 when no k1 is found
        int start = 0;
        int s = m[0] - 1;
        if (s >= 1) {
            int i = 0;
            do {
                i++;
                if (SBMath.lBitSet(x, i)) {
                    k1[0] = i;
                    start = i + 1;
                    break;
                }
            } while (s > i);
        }
        s = m[0] - 1;
        if (s >= start) {
            int i = start - 1;
            do {
                i++;
                if (SBMath.lBitSet(x, i)) {
                    k2[0] = i;
                    start = i + 1;
                    break;
                }
            } while (s > i);
        }
        s = m[0] - 1;
        if (s >= start) {
            int i = start - 1;
            do {
                i++;
                if (SBMath.lBitSet(x, i)) {
                    k3[0] = i;
                    break;
                }
            } while (s > i);
        }
    }

    /**
     * p is not read, so every call gives the same m and k.
     */
    public static final void getFieldByP(TLInt[] p, int[] m, int[] k) {
        m[0] = 24832;
        k[0] = 24576;
    }
}
