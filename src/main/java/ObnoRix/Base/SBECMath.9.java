package ObnoRix.Base;

/**
 * Reductions work in place on digit arrays of 32-bit words, least significant word first. The
 * binary routines XOR-fold over the NIST reduction polynomials. The prime routines add and
 * subtract word slices of the input.
 */
public final class SBECMath
{
  /*
    Specialized Modular Reduction for NIST Curves
  */
  final static void nistb163Reduce(TLInt[] g)
  {
    int j;
    int v;
    int i;
    i = 12;
    // Words are folded from the top down because each fold also writes into words that are folded
    // later. Word 6 is folded last, and that leaves word 5 holding bits above degree 162.
    do {
      i--;
      v = g[0].Digits[i - 1];
      g[0].Digits[i - 6 - 1] = (int)(g[0].Digits[i - 6 - 1] ^ (v << 29));
      // x^163 folds back as x^7+x^6+x^3+1. Word k lies 163 bits above bit 29 of word k-6, so its
      // terms land at bits 29, 32, 35 and 36: v<<29 goes into word k-6, then v, v<<3, v<<4 and the
      // v>>>3 spill go into word k-5, and the remaining spills go into word k-4.
      g[0].Digits[i - 5 - 1] = (int)(g[0].Digits[i - 5 - 1] ^ (v << 4) ^ (v << 3) ^ v ^ (v >>> 3));
      g[0].Digits[i - 4 - 1] = (int)(g[0].Digits[i - 4 - 1] ^ (v >>> 28) ^ (v >>> 29));
    } while (!(i <= 7));
    i = 5;
    v = (int)(g[0].Digits[i] >>> 3);
    // Bit 163 maps to bit 0. v is at most 29 bits, so the v<<3 term never spills, and only the x^6
    // and x^7 terms carry into word 1.
    g[0].Digits[i - 5] = (int)(g[0].Digits[i - 5] ^ (v << 7) ^ (v << 6) ^ (v << 3) ^ v);
    g[0].Digits[i - 4] = (int)(g[0].Digits[i - 4] ^ (v >>> 25) ^ (v >>> 26));
    g[0].Digits[i] = (int)(g[0].Digits[i] & 7);
    // Words 6 up to the old Length still hold folded values, so they are cleared here. The fold
    // reads up to word 10 whatever the Length is, so words above Length must already be zero.
    if (g[0].Length >= 7) {
      j = 6;
      do {
        j++;
        g[0].Digits[j - 1] = (int)(0);
      } while (!(j >= g[0].Length));
    }
    // The result always has Length 6, even when its top words are zero.
    g[0].Length = (int)(6);
  }

  final static void nistb233Reduce(TLInt[] g)
  {
    int j;
    int v;
    int i;
    i = 17;
    do {
      i--;
      v = g[0].Digits[i - 1];
      // x^233 folds as x^74+1. Word k lies 233 bits above bit 23 of word k-8. The x^74 term lands
      // 97 bits higher, at bit 1 of word k-5, and spills one bit into word k-4.
      g[0].Digits[i - 8 - 1] = (int)(g[0].Digits[i - 8 - 1] ^ (v << 23));
      g[0].Digits[i - 7 - 1] = (int)(g[0].Digits[i - 7 - 1] ^ (v >>> 9));
      g[0].Digits[i - 5 - 1] = (int)(g[0].Digits[i - 5 - 1] ^ (v << 1));
      g[0].Digits[i - 4 - 1] = (int)(g[0].Digits[i - 4 - 1] ^ (v >>> 31));
    } while (!(i <= 9));
    i = 7;
    // v holds at most 23 bits. Through x^74 it goes to bit 10 of word 2, and v>>>22 carries its
    // top bit into word 3.
    v = (int)(g[0].Digits[i] >>> 9);
    g[0].Digits[i - 7] = (int)(g[0].Digits[i - 7] ^ v);
    g[0].Digits[i - 5] = (int)(g[0].Digits[i - 5] ^ (v << 10));
    g[0].Digits[i - 4] = (int)(g[0].Digits[i - 4] ^ (v >>> 22));
    g[0].Digits[i] = (int)(g[0].Digits[i] & 511);
    if (g[0].Length >= 9) {
      j = 8;
      do {
        j++;
        g[0].Digits[j - 1] = (int)(0);
      } while (!(j >= g[0].Length));
    }
    g[0].Length = (int)(8);
  }

  final static void nistb283Reduce(TLInt[] g)
  {
    int j;
    int v;
    int i;
    i = 19;
    do {
      i--;
      v = g[0].Digits[i - 1];
      // x^283 folds as x^12+x^7+x^5+1. Word k lies 283 bits above bit 5 of word k-9, which gives
      // shifts 5, 10, 12 and 17, with their spills in word k-8.
      g[0].Digits[i - 9 - 1] = (int)(g[0].Digits[i - 9 - 1] ^ (v << 5) ^ (v << 10) ^ (v << 12) ^ (v << 17));
      g[0].Digits[i - 8 - 1] = (int)(g[0].Digits[i - 8 - 1] ^ (v >>> 27) ^ (v >>> 22) ^ (v >>> 20) ^ (v >>> 15));
    } while (!(i <= 10));
    i = 8;
    // Only 5 bits sit above bit 282, so shifts up to 12 stay inside word 0.
    v = (int)(g[0].Digits[i] >>> 27);
    g[0].Digits[i - 8] = (int)(g[0].Digits[i - 8] ^ v ^ (v << 5) ^ (v << 7) ^ (v << 12));
    g[0].Digits[i] = (int)(g[0].Digits[i] & 134217727);
    if (g[0].Length >= 10) {
      j = 9;
      do {
        j++;
        g[0].Digits[j - 1] = (int)(0);
      } while (!(j >= g[0].Length));
    }
    g[0].Length = (int)(9);
  }

  final static void nistb409Reduce(TLInt[] g)
  {
    int j;
    int v;
    int i;
    i = 27;
    do {
      i--;
      v = g[0].Digits[i - 1];
      // x^409 folds as x^87+1. Word k lies 409 bits above bit 7 of word k-13, and the x^87 term
      // lands at bit 30 of word k-11.
      g[0].Digits[i - 13 - 1] = (int)(g[0].Digits[i - 13 - 1] ^ (v << 7));
      g[0].Digits[i - 12 - 1] = (int)(g[0].Digits[i - 12 - 1] ^ (v >>> 25));
      g[0].Digits[i - 11 - 1] = (int)(g[0].Digits[i - 11 - 1] ^ (v << 30));
      g[0].Digits[i - 10 - 1] = (int)(g[0].Digits[i - 10 - 1] ^ (v >>> 2));
    } while (!(i <= 14));
    i = 12;
    // The 7 bits above bit 408 go to word 0 and, through x^87, to bit 23 of word 2 without
    // spilling.
    v = (int)(g[0].Digits[i] >>> 25);
    g[0].Digits[i - 12] = (int)(g[0].Digits[i - 12] ^ v);
    g[0].Digits[i - 10] = (int)(g[0].Digits[i - 10] ^ (v << 23));
    g[0].Digits[i] = (int)(g[0].Digits[i] & 33554431);
    if (g[0].Length >= 14) {
      j = 13;
      do {
        j++;
        g[0].Digits[j - 1] = (int)(0);
      } while (!(j >= g[0].Length));
    }
    g[0].Length = (int)(13);
  }

  final static void nistb571Reduce(TLInt[] g)
  {
    int j;
    int v;
    int i;
    i = 37;
    do {
      i--;
      v = g[0].Digits[i - 1];
      // x^571 folds as x^10+x^5+x^2+1. Word k lies 571 bits above bit 5 of word k-18.
      g[0].Digits[i - 18 - 1] = (int)(g[0].Digits[i - 18 - 1] ^ (v << 5) ^ (v << 7) ^ (v << 10) ^ (v << 15));
      g[0].Digits[i - 17 - 1] = (int)(g[0].Digits[i - 17 - 1] ^ (v >>> 27) ^ (v >>> 25) ^ (v >>> 22) ^ (v >>> 17));
    } while (!(i <= 19));
    i = 17;
    // The 5 bits above bit 570 fold with shifts up to 10, so nothing spills out of word 0.
    v = (int)(g[0].Digits[i] >>> 27);
    g[0].Digits[i - 17] = (int)(g[0].Digits[i - 17] ^ v ^ (v << 2) ^ (v << 5) ^ (v << 10));
    g[0].Digits[i] = (int)(g[0].Digits[i] & 134217727);
    if (g[0].Length >= 19) {
      j = 18;
      do {
        j++;
        g[0].Digits[j - 1] = (int)(0);
      } while (!(j >= g[0].Length));
    }
    g[0].Length = (int)(18);
  }

  /*
    Specialized Modular Reduction for NIST Prime Curves
  */

  final static void nistp192MOD(TLInt[] N, TLInt P, TLInt T, TLInt T2)
  {
    TLInt[] R = new TLInt[1];   // result holder for SBMath calls
    int oldLen2;
    int oldLen3;
    int maxLen;
    maxLen = 12;
    // The pieces read every digit up to 11 whatever the Length is, so unused digits are zeroed
    // first. Digits must hold at least 12 words.
    if (N[0].Length + 1 <= maxLen) {
      oldLen3 = N[0].Length + 1 - 1;
      do {
        oldLen3++;
        N[0].Digits[oldLen3 - 1] = (int)(0);
      } while (!(oldLen3 >= maxLen));
    }
    // Piece 1
    T.Digits[0] = (int)(N[0].Digits[0]);
    T.Digits[1] = (int)(N[0].Digits[1]);
    T.Digits[2] = (int)(N[0].Digits[2]);
    T.Digits[3] = (int)(N[0].Digits[3]);
    T.Digits[4] = (int)(N[0].Digits[4]);
    T.Digits[5] = (int)(N[0].Digits[5]);
    T.Length = (int)(6);
    // Piece 2
    T2.Digits[0] = (int)(N[0].Digits[6]);
    T2.Digits[1] = (int)(N[0].Digits[7]);
    T2.Digits[2] = (int)(N[0].Digits[6]);
    T2.Digits[3] = (int)(N[0].Digits[7]);
    T2.Length = (int)(4);
    R[0] = T;
    // lAdd and lSub deliver their result through R[0], so T is reloaded after every call.
    SBMath.lAdd(T, T2, R);
    T = R[0];
    // Piece 3
    T2.Digits[0] = (int)(0);
    T2.Digits[1] = (int)(0);
    T2.Digits[2] = (int)(N[0].Digits[8]);
    T2.Digits[3] = (int)(N[0].Digits[9]);
    T2.Digits[4] = (int)(N[0].Digits[8]);
    T2.Digits[5] = (int)(N[0].Digits[9]);
    T2.Length = (int)(6);
    R[0] = T;
    SBMath.lAdd(T, T2, R);
    T = R[0];
    // Piece 4
    T2.Digits[0] = (int)(N[0].Digits[10]);
    T2.Digits[1] = (int)(N[0].Digits[11]);
    T2.Digits[2] = (int)(N[0].Digits[10]);
    T2.Digits[3] = (int)(N[0].Digits[11]);
    T2.Digits[4] = (int)(N[0].Digits[10]);
    T2.Digits[5] = (int)(N[0].Digits[11]);
    T2.Length = (int)(6);
    R[0] = T;
    SBMath.lAdd(T, T2, R);
    T = R[0];
    // Drop leading zero digits
    oldLen2 = (int)(T.Length);
    while (oldLen2 > 0) {
      if (T.Digits[oldLen2 - 1] != 0) break;
      oldLen2--;
    }
    T.Length = (int)(oldLen2);
    // Each piece is below 2^192, so the sum is below 4*2^192 and only a few subtractions of P
    // follow.
    while (SBMath.lGreater(T, P)) {          // T > P ?
      R[0] = T;
      SBMath.lSub(T, P, R);
      T = R[0];
    }
    // The result goes back into N[0]. T and T2 are scratch buffers supplied by the caller.
    SBMath.lCopy(N, T);
  }

  final static void nistp224MOD(TLInt[] N, TLInt P, TLInt T, TLInt T2)
  {
    TLInt[] R = new TLInt[1];   // result holder for SBMath calls
    int oldLen2;
    int maxLen;
    maxLen = 14;
    // Unused digits up to 13 are zeroed because every slice reads them. Digits needs 14 words.
    if (N[0].Length + 1 <= maxLen) {
      oldLen2 = N[0].Length + 1 - 1;
      do {
        oldLen2++;
        N[0].Digits[oldLen2 - 1] = (int)(0);
      } while (!(oldLen2 >= maxLen));
    }
    T.Length = (int)(7);   // T length = 224 bits
    T2.Length = (int)(7);   // T2 length = 224 bits
    // The value of S1
    T.Digits[0] = (int)(N[0].Digits[0]);
    T.Digits[1] = (int)(N[0].Digits[1]);
    T.Digits[2] = (int)(N[0].Digits[2]);
    T.Digits[3] = (int)(N[0].Digits[3]);
    T.Digits[4] = (int)(N[0].Digits[4]);
    T.Digits[5] = (int)(N[0].Digits[5]);
    T.Digits[6] = (int)(N[0].Digits[6]);
    // The value of S2
    T2.Digits[0] = (int)(0);
    T2.Digits[1] = (int)(0);
    T2.Digits[2] = (int)(0);
    T2.Digits[3] = (int)(N[0].Digits[7]);
    T2.Digits[4] = (int)(N[0].Digits[8]);
    T2.Digits[5] = (int)(N[0].Digits[9]);
    T2.Digits[6] = (int)(N[0].Digits[10]);
    R[0] = T;
    SBMath.lAdd(T, T2, R);
    T = R[0];
    // The value of S3
    T2.Digits[3] = (int)(N[0].Digits[11]);
    T2.Digits[4] = (int)(N[0].Digits[12]);
    T2.Digits[5] = (int)(N[0].Digits[13]);
    T2.Digits[6] = (int)(0);
    R[0] = T;
    SBMath.lAdd(T, T2, R);
    T = R[0];
    // The value of S4
    T2.Digits[0] = (int)(N[0].Digits[7]);
    T2.Digits[1] = (int)(N[0].Digits[8]);
    T2.Digits[2] = (int)(N[0].Digits[9]);
    T2.Digits[3] = (int)(N[0].Digits[10]);
    T2.Digits[4] = (int)(N[0].Digits[11]);
    T2.Digits[5] = (int)(N[0].Digits[12]);
    T2.Digits[6] = (int)(N[0].Digits[13]);
    oldLen2 = (int)(T2.Length);
    while (oldLen2 > 0) {
      if (T2.Digits[oldLen2 - 1] != 0) break;
      oldLen2--;
    }
    T2.Length = (int)(oldLen2);
    // Add P first so the subtraction does not go below zero
    if (SBMath.lGreater(T2, T)) {
      R[0] = T;
      SBMath.lAdd(T, P, R);
      T = R[0];
    }
    R[0] = T;
    SBMath.lSub(T, T2, R);
    T = R[0];
    // The value of S5
    T2.Digits[0] = (int)(N[0].Digits[11]);
    T2.Digits[1] = (int)(N[0].Digits[12]);
    T2.Digits[2] = (int)(N[0].Digits[13]);
    T2.Digits[3] = (int)(0);
    T2.Digits[4] = (int)(0);
    T2.Digits[5] = (int)(0);
    T2.Digits[6] = (int)(0);
    // The scan starts at 7, not at T2.Length, because the trim in S4 may have cut Length below
    // digits that S5 sets nonzero.
    oldLen2 = (int)(7);
    while (oldLen2 > 0) {
      if (T2.Digits[oldLen2 - 1] != 0) break;
      oldLen2--;
    }
    T2.Length = (int)(oldLen2);
    if (SBMath.lGreater(T2, T)) {
      R[0] = T;
      SBMath.lAdd(T, P, R);
      T = R[0];
    }
    R[0] = T;
    SBMath.lSub(T, T2, R);
    T = R[0];
    oldLen2 = (int)(T.Length);
    while (oldLen2 > 0) {
      if (T.Digits[oldLen2 - 1] != 0) break;
      oldLen2--;
    }
    T.Length = (int)(oldLen2);
    while (SBMath.lGreater(T, P)) {
      R[0] = T;
      SBMath.lSub(T, P, R);
      T = R[0];
    }
    SBMath.lCopy(N, T);
  }
  
  final static void nistp256MOD(TLInt[] N, TLInt P, TLInt T, TLInt T2)
  {
    TLInt[] R = new TLInt[1];   // result holder for SBMath calls
    int oldLen2;
    int maxLen;
    maxLen = 16;
    // Unused digits up to 15 are zeroed because every slice reads them. Digits needs 16 words.
    if (N[0].Length + 1 <= maxLen) {
      oldLen2 = N[0].Length + 1 - 1;
      do {
        oldLen2++;
        N[0].Digits[oldLen2 - 1] = (int)(0);
      } while (!(oldLen2 >= maxLen));
    }
    T.Length = (int)(8);   // T length = 256 bits
    T2.Length = (int)(8);   // T2 length = 256 bits
    // The value of S1
    T.Digits[0] = (int)(N[0].Digits[0]);
    T.Digits[1] = (int)(N[0].Digits[1]);
    T.Digits[2] = (int)(N[0].Digits[2]);
    T.Digits[3] = (int)(N[0].Digits[3]);
    T.Digits[4] = (int)(N[0].Digits[4]);
    T.Digits[5] = (int)(N[0].Digits[5]);
    T.Digits[6] = (int)(N[0].Digits[6]);
    T.Digits[7] = (int)(N[0].Digits[7]);
    // The value of S2, added twice
    T2.Digits[0] = (int)(0);
    T2.Digits[1] = (int)(0);
    T2.Digits[2] = (int)(0);
    T2.Digits[3] = (int)(N[0].Digits[11]);
    T2.Digits[4] = (int)(N[0].Digits[12]);
    T2.Digits[5] = (int)(N[0].Digits[13]);
    T2.Digits[6] = (int)(N[0].Digits[14]);
    T2.Digits[7] = (int)(N[0].Digits[15]);
    R[0] = T;
    SBMath.lAdd(T, T2, R);
    T = R[0];
    R[0] = T;
    SBMath.lAdd(T, T2, R);
    T = R[0];
    // The value of S3, added twice
    T2.Digits[3] = (int)(N[0].Digits[12]);
    T2.Digits[4] = (int)(N[0].Digits[13]);
    T2.Digits[5] = (int)(N[0].Digits[14]);
    T2.Digits[6] = (int)(N[0].Digits[15]);
    T2.Digits[7] = (int)(0);
    R[0] = T;
    SBMath.lAdd(T, T2, R);
    T = R[0];
    R[0] = T;
    SBMath.lAdd(T, T2, R);
    T = R[0];
    // The value of S4
    T2.Digits[0] = (int)(N[0].Digits[8]);
    T2.Digits[1] = (int)(N[0].Digits[9]);
    T2.Digits[2] = (int)(N[0].Digits[10]);
    T2.Digits[3] = (int)(0);
    T2.Digits[4] = (int)(0);
    T2.Digits[5] = (int)(0);
    T2.Digits[6] = (int)(N[0].Digits[14]);
    T2.Digits[7] = (int)(N[0].Digits[15]);
    R[0] = T;
    SBMath.lAdd(T, T2, R);
    T = R[0];
    // The value of S5
    T2.Digits[0] = (int)(N[0].Digits[9]);
    T2.Digits[1] = (int)(N[0].Digits[10]);
    T2.Digits[2] = (int)(N[0].Digits[11]);
    T2.Digits[3] = (int)(N[0].Digits[13]);
    T2.Digits[4] = (int)(N[0].Digits[14]);
    T2.Digits[5] = (int)(N[0].Digits[15]);
    T2.Digits[6] = (int)(N[0].Digits[13]);
    T2.Digits[7] = (int)(N[0].Digits[8]);
    R[0] = T;
    SBMath.lAdd(T, T2, R);
    T = R[0];
    // The value of D1
    T2.Digits[0] = (int)(N[0].Digits[11]);
    T2.Digits[1] = (int)(N[0].Digits[12]);
    T2.Digits[2] = (int)(N[0].Digits[13]);
    T2.Digits[3] = (int)(0);
    T2.Digits[4] = (int)(0);
    T2.Digits[5] = (int)(0);
    T2.Digits[6] = (int)(N[0].Digits[8]);
    T2.Digits[7] = (int)(N[0].Digits[10]);
    // Each D scan starts at 8 because an earlier trim may have left T2.Length below digits that
    // are now set.
    oldLen2 = (int)(8);
    while (oldLen2 > 0) {
      if (T2.Digits[oldLen2 - 1] != 0) break;
      oldLen2--;
    }
    T2.Length = (int)(oldLen2);
    // Add P first so the subtraction does not go below zero
    if (SBMath.lGreater(T2, T)) {
      R[0] = T;
      SBMath.lAdd(T, P, R);
      T = R[0];
    }
    R[0] = T;
    SBMath.lSub(T, T2, R);
    T = R[0];
    // The value of D2
    T2.Digits[0] = (int)(N[0].Digits[12]);
    T2.Digits[1] = (int)(N[0].Digits[13]);
    T2.Digits[2] = (int)(N[0].Digits[14]);
    T2.Digits[3] = (int)(N[0].Digits[15]);
    T2.Digits[4] = (int)(0);
    T2.Digits[5] = (int)(0);
    T2.Digits[6] = (int)(N[0].Digits[9]);
    T2.Digits[7] = (int)(N[0].Digits[11]);
    oldLen2 = (int)(8);
    while (oldLen2 > 0) {
      if (T2.Digits[oldLen2 - 1] != 0) break;
      oldLen2--;
    }
    T2.Length = (int)(oldLen2);
    if (SBMath.lGreater(T2, T)) {
      R[0] = T;
      SBMath.lAdd(T, P, R);
      T = R[0];
    }
    R[0] = T;
    SBMath.lSub(T, T2, R);
    T = R[0];
    // The value of D3
    T2.Digits[0] = (int)(N[0].Digits[13]);
    T2.Digits[1] = (int)(N[0].Digits[14]);
    T2.Digits[2] = (int)(N[0].Digits[15]);
    T2.Digits[3] = (int)(N[0].Digits[8]);
    T2.Digits[4] = (int)(N[0].Digits[9]);
    T2.Digits[5] = (int)(N[0].Digits[10]);
    T2.Digits[6] = (int)(0);
    T2.Digits[7] = (int)(N[0].Digits[12]);
    oldLen2 = (int)(8);
    while (oldLen2 > 0) {
      if (T2.Digits[oldLen2 - 1] != 0) break;
      oldLen2--;
    }
    T2.Length = (int)(oldLen2);
    if (SBMath.lGreater(T2, T)) {
      R[0] = T;
      SBMath.lAdd(T, P, R);
      T = R[0];
    }
    R[0] = T;
    SBMath.lSub(T, T2, R);
    T = R[0];
    // The value of D4
    T2.Digits[0] = (int)(N[0].Digits[14]);
    T2.Digits[1] = (int)(N[0].Digits[15]);
    T2.Digits[2] = (int)(0);
    T2.Digits[3] = (int)(N[0].Digits[9]);
    T2.Digits[4] = (int)(N[0].Digits[10]);
    T2.Digits[5] = (int)(N[0].Digits[11]);
    T2.Digits[6] = (int)(0);
    T2.Digits[7] = (int)(N[0].Digits[13]);
    oldLen2 = (int)(8);
    while (oldLen2 > 0) {
      if (T2.Digits[oldLen2 - 1] != 0) break;
      oldLen2--;
    }
    T2.Length = (int)(oldLen2);
    if (SBMath.lGreater(T2, T)) {
      R[0] = T;
      SBMath.lAdd(T, P, R);
      T = R[0];
    }
    R[0] = T;
    SBMath.lSub(T, T2, R);
    T = R[0];
    oldLen2 = (int)(T.Length);
    while (oldLen2 > 0) {
      if (T.Digits[oldLen2 - 1] != 0) break;
      oldLen2--;
    }
    T.Length = (int)(oldLen2);
    while (SBMath.lGreater(T, P)) {
      R[0] = T;
      SBMath.lSub(T, P, R);
      T = R[0];
    }
    SBMath.lCopy(N, T);
  }
  
} // SBECMath
