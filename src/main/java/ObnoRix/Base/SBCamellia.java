/*
 * Implements the Camellia 128-bit block cipher on 32-bit int words, for 16-, 24- and 32-byte keys.
 * expandKeyForEncryption turns the key bytes into the whitening (KW), round (K) and FL-layer (KE)
 * subkeys of a TSBCamelliaExpandedKey. expandKeyForDecryption builds the same schedule and then
 * reverses its order, so encryptBlock serves both directions. encryptBlock runs the Feistel
 * network, calling camelliaF once per round and camelliaFL/camelliaFLInv between each group of six
 * rounds. The S-box tables and sigma constants are static state, filled once when the class loads
 * and only read afterwards.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

/**
 * Has only static members, so all mutable state lives in the caller's arrays and expanded-key
 * object.
 */
public final class SBCamellia
{
  // Camellia S-boxes
  static byte[]  SBOX1 = new byte[256];
  static byte[]  SBOX2 = new byte[256];
  static byte[]  SBOX3 = new byte[256];
  static byte[]  SBOX4 = new byte[256];

  /**
   * Six 64-bit constants, each stored as {low word, high word}; they are read only while KA and KB
   * are derived in expandKeyForEncryption.
   */
  static int[]  Sigma1 = new int[2];
  static int[]  Sigma2 = new int[2];
  static int[]  Sigma3 = new int[2];
  static int[]  Sigma4 = new int[2];
  static int[]  Sigma5 = new int[2];
  static int[]  Sigma6 = new int[2];


  // Camellia functions
  static final void camelliaF(int[] f, int[] ke, int[] t)
  {
    int t0 = 0;
    int t1 = 0;
    int t2 = 0;
    int t3 = 0;
    int t4 = 0;
    int t5 = 0;
    int t6 = 0;
    int t7 = 0;

    // Round function on a 64-bit half stored as {low word, high word}: the half is XORed with the
    // subkey, each of its eight bytes goes through one S-box, and the eight results are mixed into
    // the output t; f and ke are only read here, before t is written.
    t0 = f[0] ^ ke[0];
    t1 = f[1] ^ ke[1];
    // Each byte is taken with an unsigned shift and masked, so a negative word still gives an
    // index in 0..255; the high word's bytes use SBOX1..SBOX4 from the top down, the low word's
    // use SBOX2, SBOX3, SBOX4, SBOX1.
    t2 = t0 >>> 24;
    t2 = t2 & 0xff;
    t2 = SBOX2[t2] & 0xff;
    t3 = t0 >>> 16;
    t3 = t3 & 0xff;
    t3 = SBOX3[t3] & 0xff;
    t4 = t0 >>> 8;
    t4 = t4 & 0xff;
    t4 = SBOX4[t4] & 0xff;
    t5 = t0 & 0xff;
    t5 = SBOX1[t5];

    // The SBOX1 value above is sign-extended when widened to int, so this mask is needed before t5
    // enters the XORs; otherwise the high bits would leak into the packed output.
    t5 = t5 & 0xff;
    t6 = t1 >>> 24;
    t6 = t6 & 0xff;
    t6 = SBOX1[t6] & 0xff;
    t7 = t1 >>> 16;
    t7 = t7 & 0xff;
    t7 = SBOX2[t7] & 0xff;
    t0 = t1 >>> 8;
    t0 = t0 & 0xff;
    t0 = SBOX3[t0] & 0xff;
    t1 = t1 & 0xff;
    t1 = SBOX4[t1] & 0xff;

    // Byte-wise mixing (P-function) of the S-box outputs
    t[0] = ((t6 ^ t1 ^ t2 ^ t3 ^ t4) & 0xff) |
      (((t0 ^ t1 ^ t2 ^ t3 ^ t5) & 0xff) << 8) |
      (((t7 ^ t0 ^ t2 ^ t4 ^ t5) & 0xff) << 16) |
      (((t6 ^ t7 ^ t3 ^ t4 ^ t5) & 0xff) << 24);
    // Each output byte is the XOR of five (t[0]) or six (t[1]) of the eight S-box outputs, masked
    // to 8 bits and shifted into its position in the word.
    t[1] = ((t7 ^ t0 ^ t1 ^ t2 ^ t3 ^ t4) & 0xff) |
      (((t6 ^ t7 ^ t0 ^ t2 ^ t3 ^ t5) & 0xff) << 8) |
      (((t6 ^ t7 ^ t1 ^ t2 ^ t4 ^ t5) & 0xff) << 16) |
      (((t6 ^ t0 ^ t1 ^ t3 ^ t4 ^ t5) & 0xff) << 24);
  }

  /**
   * FL layer on {low, high}: the low word becomes low ^ rotl1(high & k[1]), then the high word
   * becomes high ^ (k[0] | new low). It works when src and dst are the same array, because src[0]
   * is read before dst[0] is written and dst[1] is written last.
   */
  static final void camelliaFL(int[] src, int[] k, int[] dst)
  {
    int x4 = 0;
    int x5 = 0;

    x4 = src[1];
    x5 = src[0];
    x4 = x4 & k[1];
    // (x << 1) | (x >>> 31) is a 1-bit left rotation; for example 0x80000001 becomes 0x00000003.
    x5 = x5 ^ ((x4 << 1) | (x4 >>> 31));
    dst[0] = x5;
    x4 = k[0];
    x4 = x4 | dst[0];
    x4 = x4 ^ src[1];
    dst[1] = x4;
  }

  static final void camelliaFLInv(int[] src, int[] k, int[] dst)
  {
    int x4 = 0;
    int x5 = 0;

    x4 = src[1];
    x5 = src[0];
    // Undoes camelliaFL in reverse order: the high word is restored first from the unchanged low
    // word, and then the low word is restored using that restored high word.
    x5 = k[0];
    x5 = x5 | src[0];
    x4 = x5 ^ src[1];
    x5 = k[1];
    x5 = x5 & x4;
    x5 = (x5 << 1) | (x5 >>> 31);
    // src[0] is read before dst[0] is written, so encryptBlock can pass the same array as src and
    // dst.
    x5 = x5 ^ src[0];
    dst[0] = x5;
    dst[1] = x4;
  }

  /**
   * Splits the rotation into whole 32-bit word moves (sb) and a remaining bit shift (ss). The
   * result is built in r and then copied back, because every output word depends on two input
   * words that would otherwise be overwritten while still needed.
   */
  static final void camelliaROL(int[] data, int bits)
  {
    // Rotates the 128-bit value in data (least significant word first) left by bits

    int[] r = new int[4];

    // Negative amounts are raised by multiples of 128 until they are non-negative, which is the
    // same rotation; the modulo below then maps 128 and above back into 0..127.
    while (bits < 0)
      bits = bits + 128;

    long bi1 = bits;
    bi1 = bi1 % 128;
    // Example: bits = 45 gives sb = 1 and ss = 13; bits = 15 gives sb = 0 and ss = 15.
    long sb = bi1 >>> 5;
    long ss = bi1 & 0x1F;

    // A pure word rotation needs its own branch because Java masks int shift distances to 5 bits,
    // so >>> (32 - 0) would shift by 0 instead of clearing the word.
    if (ss != 0)
    {
      int i1 = -1;
      do
      {
        i1++;
        // Word i takes word i - sb shifted left and the top ss bits of word i - sb - 1; with bits
        // = 15, r[0] = (data[3] >>> 17) | (data[0] << 15), so the top 15 bits wrap into the
        // bottom. Adding 3 or 4 before % 4 keeps the index non-negative for sb up to 3.
        r[i1] = (int)((data[(int)((i1 + 3 - sb) % 4)] >>> (32 - ss)) |
                      (data[(int)((i1 + 4 - sb) % 4)] << ss));
      }
      while (!(i1 == 3));
    }
    else
    {
      int i2 = -1;
      do
      {
        i2++;
        r[i2] = data[(int)((i2 + 4 - sb) % 4)];
      }
      while (!(i2 == 3));
    }
    // The caller's array is rotated in place, and the key schedule depends on that, because its
    // rotation amounts add up from one call to the next.
    system.fpc_copy_shallow_array(r, data, -1, -1);
  }

  static final void camelliaSWAP(int[] first, int[] second)
  {
    // Exchanges the contents of two 2-word subkeys through a temporary array, so each slot of the
    // expanded key keeps its own array object.
    int[] t = new int[2];

    system.fpc_copy_shallow_array(first, t, -1, -1);
    system.fpc_copy_shallow_array(second, first, -1, -1);
    system.fpc_copy_shallow_array(t, second, -1, -1);
  }


  // Encryption and decryption routines
  public static final void encryptBlock(int[] d1, int[] d2, int[] d3, int[] d4, TSBCamelliaExpandedKey key, boolean extended)
  {
    // d1a is the left 64-bit half and d2a the right, each stored as {low word, high word}; t
    // receives each camelliaF result. d1..d4 are one-element in/out holders for the four 32-bit
    // words of the block, with d1 the most significant.
    int[] t = new int[2];
    int[] d1a = new int[2];
    int[] d2a = new int[2];

    SBUtils.intCheckB();

    // Each input word is byte-reversed before use; for example 0x11223344 becomes 0x44332211. d2
    // lands in the low slot and d1 in the high slot of the left half.
    d1a[0] = d2[0];
    d1a[0] =
      (d1a[0] << 24) |
      ((d1a[0] << 8) & 0xff0000) |
      ((d1a[0] >>> 8) & 0xff00) |
      (d1a[0] >>> 24);
    d1a[1] = d1[0];
    d1a[1] =
      (d1a[1] << 24) |
      ((d1a[1] << 8) & 0xff0000) |
      ((d1a[1] >>> 8) & 0xff00) |
      (d1a[1] >>> 24);
    d2a[0] = d4[0];
    d2a[0] =
      (d2a[0] << 24) |
      ((d2a[0] << 8) & 0xff0000) |
      ((d2a[0] >>> 8) & 0xff00) |
      (d2a[0] >>> 24);
    d2a[1] = d3[0];
    d2a[1] =
      (d2a[1] << 24) |
      ((d2a[1] << 8) & 0xff0000) |
      ((d2a[1] >>> 8) & 0xff00) |
      (d2a[1] >>> 24);
    // Pre-whitening with KW[0] (left) and KW[1] (right) happens before the first round.
    d1a[0] = (d1a[0] ^ key.KW[0][0]);
    d1a[1] = (d1a[1] ^ key.KW[0][1]);
    d2a[0] = (d2a[0] ^ key.KW[1][0]);
    d2a[1] = (d2a[1] ^ key.KW[1][1]);

    // The rounds alternate direction: F of the left half is XORed into the right, then F of the
    // right into the left, consuming K[0], K[1] and so on in order.
    camelliaF(d1a, key.K[0], t);
    d2a[0] = (d2a[0] ^ t[0]);
    d2a[1] = (d2a[1] ^ t[1]);
    camelliaF(d2a, key.K[1], t);
    d1a[0] = (d1a[0] ^ t[0]);
    d1a[1] = (d1a[1] ^ t[1]);
    camelliaF(d1a, key.K[2], t);
    d2a[0] = (d2a[0] ^ t[0]);
    d2a[1] = (d2a[1] ^ t[1]);
    camelliaF(d2a, key.K[3], t);
    d1a[0] = (d1a[0] ^ t[0]);
    d1a[1] = (d1a[1] ^ t[1]);
    camelliaF(d1a, key.K[4], t);
    d2a[0] = (d2a[0] ^ t[0]);
    d2a[1] = (d2a[1] ^ t[1]);
    camelliaF(d2a, key.K[5], t);
    d1a[0] = (d1a[0] ^ t[0]);
    d1a[1] = (d1a[1] ^ t[1]);
    // The FL layer after every sixth round: FL with KE[0] on the left half and FLInv with KE[1] on
    // the right, both working in place.
    camelliaFL(d1a, key.KE[0], d1a);
    camelliaFLInv(d2a, key.KE[1], d2a);

    camelliaF(d1a, key.K[6], t);
    d2a[0] = (d2a[0] ^ t[0]);
    d2a[1] = (d2a[1] ^ t[1]);
    camelliaF(d2a, key.K[7], t);
    d1a[0] = (d1a[0] ^ t[0]);
    d1a[1] = (d1a[1] ^ t[1]);
    camelliaF(d1a, key.K[8], t);
    d2a[0] = (d2a[0] ^ t[0]);
    d2a[1] = (d2a[1] ^ t[1]);
    camelliaF(d2a, key.K[9], t);
    d1a[0] = (d1a[0] ^ t[0]);
    d1a[1] = (d1a[1] ^ t[1]);
    camelliaF(d1a, key.K[10], t);
    d2a[0] = (d2a[0] ^ t[0]);
    d2a[1] = (d2a[1] ^ t[1]);
    camelliaF(d2a, key.K[11], t);
    d1a[0] = (d1a[0] ^ t[0]);
    d1a[1] = (d1a[1] ^ t[1]);
    camelliaFL(d1a, key.KE[2], d1a);
    camelliaFLInv(d2a, key.KE[3], d2a);

    camelliaF(d1a, key.K[12], t);
    d2a[0] = (d2a[0] ^ t[0]);
    d2a[1] = (d2a[1] ^ t[1]);
    camelliaF(d2a, key.K[13], t);
    d1a[0] = (d1a[0] ^ t[0]);
    d1a[1] = (d1a[1] ^ t[1]);
    camelliaF(d1a, key.K[14], t);
    d2a[0] = (d2a[0] ^ t[0]);
    d2a[1] = (d2a[1] ^ t[1]);
    camelliaF(d2a, key.K[15], t);
    d1a[0] = (d1a[0] ^ t[0]);
    d1a[1] = (d1a[1] ^ t[1]);
    camelliaF(d1a, key.K[16], t);
    d2a[0] = (d2a[0] ^ t[0]);
    d2a[1] = (d2a[1] ^ t[1]);
    camelliaF(d2a, key.K[17], t);
    d1a[0] = (d1a[0] ^ t[0]);
    d1a[1] = (d1a[1] ^ t[1]);

    // extended must be true exactly when the key was 24 or 32 bytes long. The 16-byte schedule
    // fills only K[0..17] and KE[0..3], so this block would otherwise read subkeys that
    // expandKeyForEncryption never set.
    if (extended)
    {
      camelliaFL(d1a, key.KE[4], d1a);
      camelliaFLInv(d2a, key.KE[5], d2a);
      camelliaF(d1a, key.K[18], t);
      d2a[0] = (d2a[0] ^ t[0]);
      d2a[1] = (d2a[1] ^ t[1]);
      camelliaF(d2a, key.K[19], t);
      d1a[0] = (d1a[0] ^ t[0]);
      d1a[1] = (d1a[1] ^ t[1]);
      camelliaF(d1a, key.K[20], t);
      d2a[0] = (d2a[0] ^ t[0]);
      d2a[1] = (d2a[1] ^ t[1]);
      camelliaF(d2a, key.K[21], t);
      d1a[0] = (d1a[0] ^ t[0]);
      d1a[1] = (d1a[1] ^ t[1]);
      camelliaF(d1a, key.K[22], t);
      d2a[0] = (d2a[0] ^ t[0]);
      d2a[1] = (d2a[1] ^ t[1]);
      camelliaF(d2a, key.K[23], t);

      d1a[0] = (d1a[0] ^ t[0]);
      d1a[1] = (d1a[1] ^ t[1]);
    }

    // Post-whitening XORs KW[2] into the right half and KW[3] into the left; the output below
    // swaps the halves, which undoes the swap of the last round.
    d2a[0] = (d2a[0] ^ key.KW[2][0]);
    d2a[1] = (d2a[1] ^ key.KW[2][1]);
    d1a[0] = (d1a[0] ^ key.KW[3][0]);
    d1a[1] = (d1a[1] ^ key.KW[3][1]);

    // The left half goes to d3 and d4 and the right half to d1 and d2, with each word
    // byte-reversed back the same way as on input.
    d4[0] = d1a[0];
    d4[0] =
      (d4[0] << 24) |
      ((d4[0] << 8) & 0xff0000) |
      ((d4[0] >>> 8) & 0xff00) |
      (d4[0] >>> 24);
    d3[0] = d1a[1];
    d3[0] =
      (d3[0] << 24) |
      ((d3[0] << 8) & 0xff0000) |
      ((d3[0] >>> 8) & 0xff00) |
      (d3[0] >>> 24);
    d2[0] = d2a[0];
    d2[0] =
      (d2[0] << 24) |
      ((d2[0] << 8) & 0xff0000) |
      ((d2[0] >>> 8) & 0xff00) |
      (d2[0] >>> 24);
    d1[0] = d2a[1];
    d1[0] =
      (d1[0] << 24) |
      ((d1[0] << 8) & 0xff0000) |
      ((d1[0] >>> 8) & 0xff00) |
      (d1[0] >>> 24);
  }

  /**
   * Returns false and leaves xkey unchanged unless the key is 16, 24 or 32 bytes long. It reads
   * the key as the 128-bit halves KL and KR, derives KA and KB, and then stores rotated 64-bit
   * pieces of them into xkey, writing the high half of each value to the lower-numbered subkey.
   */
  public static final boolean expandKeyForEncryption(byte[] key, TSBCamelliaExpandedKey xkey)
  {
    boolean result = true;
    int[] KL = new int[4];
    int[] KR = new int[4];
    int[] KA = new int[4];
    int[] KB = new int[4];
    int[] d1 = new int[2];
    int[] d2 = new int[2];
    int[] t = new int[2];

    SBUtils.intCheckA();

    // A null key counts as length 0 and therefore fails the check.
    if (((key != null) ? key.length : 0) == 16 ||
        ((key != null) ? key.length : 0) == 24 ||
        ((key != null) ? key.length : 0) == 32)
    {
      // Copy the first 128 bits of the key to KL
      KL[0] = key[14];
      // key[14] is sign-extended when widened, so it is masked before the shift; the words are
      // big-endian, so key[12..15] = 01 02 03 04 gives KL[0] = 0x01020304 and key[0..3] fills
      // KL[3].
      KL[0] = (KL[0] & 0xff) << 8;
      KL[0] = (KL[0] | (key[15] & 0xff));
      KL[0] = KL[0] | ((key[13] & 0xff) << 16);
      KL[0] = KL[0] | ((key[12] & 0xff) << 24);
      KL[1] = KL[1] | ((key[10] & 0xff) << 8);
      KL[1] = KL[1] | (key[11] & 0xff);
      KL[1] = KL[1] | ((key[9] & 0xff) << 16);
      KL[1] = KL[1] | ((key[8] & 0xff) << 24);
      KL[2] = KL[2] | ((key[6] & 0xff) << 8);
      KL[2] = KL[2] | (key[7] & 0xff);
      KL[2] = KL[2] | ((key[5] & 0xff) << 16);
      KL[2] = KL[2] | ((key[4] & 0xff) << 24);
      KL[3] = KL[3] | ((key[2] & 0xff) << 8);
      KL[3] = KL[3] | (key[3] & 0xff);
      KL[3] = KL[3] | ((key[1] & 0xff) << 16);
      KL[3] = KL[3] | ((key[0] & 0xff) << 24);

      // Fill KR
      if (((key != null) ? key.length : 0) == 16)
      {
        // KR is zero for 128-bit keys
        KR[0] = 0;
        KR[1] = 0;
        KR[2] = 0;
        KR[3] = 0;
      }
      else
        if (((key != null) ? key.length : 0) == 24)
        {
          // Copy the remaining 64 bits of the key to KR
          KR[2] = KR[2] | ((key[22] & 0xff) << 8);
          KR[2] = KR[2] | (key[23] & 0xff);
          KR[2] = KR[2] | ((key[21] & 0xff) << 16);
          KR[2] = KR[2] | ((key[20] & 0xff) << 24);
          KR[3] = KR[3] | ((key[18] & 0xff) << 8);
          KR[3] = KR[3] | (key[19] & 0xff);
          KR[3] = KR[3] | ((key[17] & 0xff) << 16);
          KR[3] = KR[3] | ((key[16] & 0xff) << 24);

          // The other half of KR is the complement of these bits
          KR[0] = ~KR[2];
          KR[1] = ~KR[3];
        }
        else
          if (((key != null) ? key.length : 0) == 32)
          {
            // Copy 128 bits of data to KR
            KR[0] = KR[0] | ((key[30] & 0xff) << 8);
            KR[0] = KR[0] | (key[31] & 0xff);
            KR[0] = KR[0] | ((key[29] & 0xff) << 16);
            KR[0] = KR[0] | ((key[28] & 0xff) << 24);
            KR[1] = KR[1] | ((key[26] & 0xff) << 8);
            KR[1] = KR[1] | (key[27] & 0xff);
            KR[1] = KR[1] | ((key[25] & 0xff) << 16);
            KR[1] = KR[1] | ((key[24] & 0xff) << 24);
            KR[2] = KR[2] | ((key[22] & 0xff) << 8);
            KR[2] = KR[2] | (key[23] & 0xff);
            KR[2] = KR[2] | ((key[21] & 0xff) << 16);
            KR[2] = KR[2] | ((key[20] & 0xff) << 24);
            KR[3] = KR[3] | ((key[18] & 0xff) << 8);
            KR[3] = KR[3] | (key[19] & 0xff);
            KR[3] = KR[3] | ((key[17] & 0xff) << 16);
            KR[3] = KR[3] | ((key[16] & 0xff) << 24);
          }

      // Generate KA
      d1[0] = KR[2];
      d1[0] = (d1[0] ^ KL[2]);
      d1[1] = KR[3];
      d1[1] = (d1[1] ^ KL[3]);
      d2[0] = KR[0];
      d2[0] = (d2[0] ^ KL[0]);
      d2[1] = KR[1];
      d2[1] = (d2[1] ^ KL[1]);

      // Two Feistel rounds with Sigma1 and Sigma2 on the high (d1) and low (d2) halves of KL ^ KR.
      camelliaF(d1, Sigma1, t);
      d2[0] = (d2[0] ^ t[0]);
      d2[1] = (d2[1] ^ t[1]);
      camelliaF(d2, Sigma2, t);
      d1[0] = (d1[0] ^ t[0]);
      d1[1] = (d1[1] ^ t[1]);
      // KL is XORed in again between the two pairs of rounds, and then Sigma3 and Sigma4 finish
      // KA.
      d1[0] = (d1[0] ^ KL[2]);
      d1[1] = (d1[1] ^ KL[3]);
      d2[0] = (d2[0] ^ KL[0]);
      d2[1] = (d2[1] ^ KL[1]);
      camelliaF(d1, Sigma3, t);
      d2[0] = (d2[0] ^ t[0]);
      d2[1] = (d2[1] ^ t[1]);
      camelliaF(d2, Sigma4, t);
      d1[0] = (d1[0] ^ t[0]);
      d1[1] = (d1[1] ^ t[1]);

      // KA is stored least significant word first, like KL and KR, so the high half d1 goes into
      // KA[2] and KA[3].
      KA[0] = d2[0];
      KA[1] = d2[1];
      KA[2] = d1[0];
      KA[3] = d1[1];

      // Generate KB
      d1[0] = KR[2];
      d1[0] = (d1[0] ^ KA[2]);
      d1[1] = KR[3];
      d1[1] = (d1[1] ^ KA[3]);
      d2[0] = KR[0];
      d2[0] = (d2[0] ^ KA[0]);
      d2[1] = KR[1];
      d2[1] = (d2[1] ^ KA[1]);
      camelliaF(d1, Sigma5, t);
      d2[0] = (d2[0] ^ t[0]);
      d2[1] = (d2[1] ^ t[1]);
      camelliaF(d2, Sigma6, t);
      d1[0] = (d1[0] ^ t[0]);
      d1[1] = (d1[1] ^ t[1]);

      KB[0] = d2[0];
      KB[1] = d2[1];
      KB[2] = d1[0];
      KB[3] = d1[1];

      // Generate all sub-keys
      if (((key != null) ? key.length : 0) != 16)
      {
        // According to Camellia specfication, for 192 and 256-bit keys
        // the following computations must be followed to generate subkeys

        // 1. KL is the pre-whitening subkey, start with it
        xkey.KW[0][0] =
           (KL[2]);
        xkey.KW[0][1] =
           (KL[3]);
        xkey.KW[1][0] =
           (KL[0]);
        xkey.KW[1][1] =
           (KL[1]);

        // 2. Two rounds subkeys for F-functions, not rotated
        xkey.K[0][0] =
           (KB[2]);
        xkey.K[0][1] =
           (KB[3]);
        xkey.K[1][0] =
           (KB[0]);
        xkey.K[1][1] =
           (KB[1]);

        // 3. Rounds with LR-rotated KR and KA parts
        camelliaROL(KR, 15);
        camelliaROL(KA, 15);

        xkey.K[2][0] =
           (KR[2]);
        xkey.K[2][1] =
           (KR[3]);
        xkey.K[3][0] =
           (KR[0]);
        xkey.K[3][1] =
           (KR[1]);
        xkey.K[4][0] =
           (KA[2]);
        xkey.K[4][1] =
           (KA[3]);
        xkey.K[5][0] =
           (KA[0]);
        xkey.K[5][1] =
           (KA[1]);

        // 4. FL subkeys for Feistel layers from rotated KR
        camelliaROL(KR, 15);
        xkey.KE[0][0] =
           (KR[2]);
        xkey.KE[0][1] =
           (KR[3]);
        xkey.KE[1][0] =
           (KR[0]);
        xkey.KE[1][1] =
           (KR[1]);

        // 5. Two rounds LR-rotated KB and KL parts
        camelliaROL(KB, 30);
        xkey.K[6][0] =
           (KB[2]);
        xkey.K[6][1] =
           (KB[3]);
        xkey.K[7][0] =
           (KB[0]);
        xkey.K[7][1] =
           (KB[1]);
        // KL is rotated for the first time here, by 45, and the 15 below brings it to 60 for KE[2]
        // and KE[3].
        camelliaROL(KL, 45);
        xkey.K[8][0] =
           (KL[2]);
        xkey.K[8][1] =
           (KL[3]);
        xkey.K[9][0] =
           (KL[0]);
        xkey.K[9][1] =
           (KL[1]);

        // 6. FL rounds for Feistel layers and two more rounds with rotated KA and KL
        camelliaROL(KA, 30);
        xkey.K[10][0] =
           (KA[2]);
        xkey.K[10][1] =
           (KA[3]);
        xkey.K[11][0] =
           (KA[0]);
        xkey.K[11][1] =
           (KA[1]);
        camelliaROL(KL, 15);
        xkey.KE[2][0] =
           (KL[2]);
        xkey.KE[2][1] =
           (KL[3]);
        xkey.KE[3][0] =
           (KL[0]);
        xkey.KE[3][1] =
           (KL[1]);

        // 7. More rounds with rotated KR, KB and KL
        camelliaROL(KR, 30);
        camelliaROL(KB, 30);
        xkey.K[12][0] =
           (KR[2]);
        xkey.K[12][1] =
           (KR[3]);
        xkey.K[13][0] =
           (KR[0]);
        xkey.K[13][1] =
           (KR[1]);
        xkey.K[14][0] =
           (KB[2]);
        xkey.K[14][1] =
           (KB[3]);
        xkey.K[15][0] =
           (KB[0]);
        xkey.K[15][1] =
           (KB[1]);
        camelliaROL(KL, 17);
        xkey.K[16][0] =
           (KL[2]);
        xkey.K[16][1] =
           (KL[3]);
        xkey.K[17][0] =
           (KL[0]);
        xkey.K[17][1] =
           (KL[1]);

        // 8. FL rounds for Feistel layers and two more rounds with rotated KA and KR
        camelliaROL(KA, 32);
        xkey.KE[4][0] =
           (KA[2]);
        xkey.KE[4][1] =
           (KA[3]);
        xkey.KE[5][0] =
           (KA[0]);
        xkey.KE[5][1] =
           (KA[1]);
        camelliaROL(KR, 34);
        camelliaROL(KA, 17);
        xkey.K[18][0] =
           (KR[2]);
        xkey.K[18][1] =
           (KR[3]);
        xkey.K[19][0] =
           (KR[0]);
        xkey.K[19][1] =
           (KR[1]);
        xkey.K[20][0] =
           (KA[2]);
        xkey.K[20][1] =
           (KA[3]);
        xkey.K[21][0] =
           (KA[0]);
        xkey.K[21][1] =
           (KA[1]);

        // 9. Two more rounds with rotated KL, and rotated KB as post-whitening subkey
        camelliaROL(KL, 34);
        xkey.K[22][0] =
           (KL[2]);
        xkey.K[22][1] =
           (KL[3]);
        xkey.K[23][0] =
           (KL[0]);
        xkey.K[23][1] =
           (KL[1]);
        camelliaROL(KB, 51);
        xkey.KW[2][0] =
           (KB[2]);
        xkey.KW[2][1] =
           (KB[3]);
        xkey.KW[3][0] =
           (KB[0]);
        xkey.KW[3][1] =
           (KB[1]);
      }
      else
      {
        // According to Camellia specfication, for 128-bit key
        // the following computations must be followed to generate subkeys

        // 1. KL is the pre-whitening subkey, start with it
        xkey.KW[0][0] =
           (KL[2]);
        xkey.KW[0][1] =
           (KL[3]);
        xkey.KW[1][0] =
           (KL[0]);
        xkey.KW[1][1] =
           (KL[1]);

        // 2. Two rounds for F-functions, not rotated
        xkey.K[0][0] =
           (KA[2]);
        xkey.K[0][1] =
           (KA[3]);
        xkey.K[1][0] =
           (KA[0]);
        xkey.K[1][1] =
           (KA[1]);

        // 3. Two rounds LR-rotated KL and KA parts
        camelliaROL(KL, 15);
        camelliaROL(KA, 15);
        xkey.K[2][0] =
           (KL[2]);
        xkey.K[2][1] =
           (KL[3]);
        xkey.K[3][0] =
           (KL[0]);
        xkey.K[3][1] =
           (KL[1]);
        xkey.K[4][0] =
           (KA[2]);
        xkey.K[4][1] =
           (KA[3]);
        xkey.K[5][0] =
           (KA[0]);
        xkey.K[5][1] =
           (KA[1]);

        // 4. FL subkeys for Feistel layers from rotated KA
        camelliaROL(KA, 15);
        xkey.KE[0][0] =
           (KA[2]);
        xkey.KE[0][1] =
           (KA[3]);
        xkey.KE[1][0] =
           (KA[0]);
        xkey.KE[1][1] =
           (KA[1]);

        // 5. Two more rounds with rotated KL and KA
        camelliaROL(KL, 30);
        xkey.K[6][0] =
           (KL[2]);
        xkey.K[6][1] =
           (KL[3]);
        xkey.K[7][0] =
           (KL[0]);
        xkey.K[7][1] =
           (KL[1]);
        camelliaROL(KA, 15);
        // K[8] takes only the high half of KA rotated by 45 bits.
        xkey.K[8][0] =
           (KA[2]);
        xkey.K[8][1] =
           (KA[3]);
        camelliaROL(KL, 15);
        camelliaROL(KA, 15);
        // After the two rotations above, both KL and KA are rotated by 60 bits; K[9] takes only
        // the low half of KL, and K[10] and K[11] take both halves of KA.
        xkey.K[9][0] =
           (KL[0]);
        xkey.K[9][1] =
           (KL[1]);
        xkey.K[10][0] =
           (KA[2]);
        xkey.K[10][1] =
           (KA[3]);
        xkey.K[11][0] =
           (KA[0]);
        xkey.K[11][1] =
           (KA[1]);

        // 6. FL rounds for Feistel layers and two more rounds with rotated KL and KA
        camelliaROL(KL, 17);
        xkey.KE[2][0] =
           (KL[2]);
        xkey.KE[2][1] =
           (KL[3]);
        xkey.KE[3][0] =
           (KL[0]);
        xkey.KE[3][1] =
           (KL[1]);
        camelliaROL(KL, 17);
        camelliaROL(KA, 34);
        xkey.K[12][0] =
           (KL[2]);
        xkey.K[12][1] =
           (KL[3]);
        xkey.K[13][0] =
           (KL[0]);
        xkey.K[13][1] =
           (KL[1]);
        xkey.K[14][0] =
           (KA[2]);
        xkey.K[14][1] =
           (KA[3]);
        xkey.K[15][0] =
           (KA[0]);
        xkey.K[15][1] =
           (KA[1]);

        // 7. Two more rounds with rotated KL and KA, and one post-whitening subkey
        camelliaROL(KL, 17);
        camelliaROL(KA, 17);
        xkey.K[16][0] =
           (KL[2]);
        xkey.K[16][1] =
           (KL[3]);
        xkey.K[17][0] =
           (KL[0]);
        xkey.K[17][1] =
           (KL[1]);
        // KA rotated by 111 bits supplies the post-whitening keys; KW[2] and KW[3] are the only
        // subkeys written after K[17] for this key length.
        xkey.KW[2][0] =
           (KA[2]);
        xkey.KW[2][1] =
           (KA[3]);
        xkey.KW[3][0] =
           (KA[0]);
        xkey.KW[3][1] =
           (KA[1]);
      }
    }
    else
    {
      // xkey is not touched on this path.
      result = false;
    }

    return result;
  }

  public static final boolean expandKeyForDecryption(byte[] key, TSBCamelliaExpandedKey xkey)
  {
    // Builds the encryption schedule and reverses it in place, so encryptBlock decrypts when given
    // this key; it returns false, with nothing swapped, if expansion fails.
    boolean result = false;

    SBUtils.intCheckA();

    result = expandKeyForEncryption(key, xkey);

    if (result)
    {
      // The swaps must match the number of subkeys that encryptBlock will use, which is 24 round
      // keys and 6 FL keys for long keys, so extended must still be true for these keys.
      if (((key != null) ? key.length : 0) != 16)
      {
        // For 192 and 256-bit keys decryption mode means reverse order of all subkeys
        camelliaSWAP(xkey.KW[0], xkey.KW[2]);
        camelliaSWAP(xkey.KW[1], xkey.KW[3]);
        camelliaSWAP(xkey.K[0], xkey.K[23]);
        camelliaSWAP(xkey.K[1], xkey.K[22]);
        camelliaSWAP(xkey.K[2], xkey.K[21]);
        camelliaSWAP(xkey.K[3], xkey.K[20]);
        camelliaSWAP(xkey.K[4], xkey.K[19]);
        camelliaSWAP(xkey.K[5], xkey.K[18]);
        camelliaSWAP(xkey.K[6], xkey.K[17]);
        camelliaSWAP(xkey.K[7], xkey.K[16]);
        camelliaSWAP(xkey.K[8], xkey.K[15]);
        camelliaSWAP(xkey.K[9], xkey.K[14]);
        camelliaSWAP(xkey.K[10], xkey.K[13]);
        camelliaSWAP(xkey.K[11], xkey.K[12]);
        // The FL keys are also mirrored, so the first FL layer of decryption gets the keys of the
        // last FL layer of encryption.
        camelliaSWAP(xkey.KE[0], xkey.KE[5]);
        camelliaSWAP(xkey.KE[1], xkey.KE[4]);
        camelliaSWAP(xkey.KE[2], xkey.KE[3]);
      }
      else
      {
        // For 128-bit keys only the first 18 round subkeys and 4 FL subkeys
        // are used, so their order is reversed together with the whitening keys
        camelliaSWAP(xkey.KW[0], xkey.KW[2]);
        camelliaSWAP(xkey.KW[1], xkey.KW[3]);
        // Here K[i] pairs with K[17 - i] and KE[j] with KE[3 - j], matching the 18 rounds and 2 FL
        // layers that encryptBlock runs when extended is false.
        camelliaSWAP(xkey.K[0], xkey.K[17]);
        camelliaSWAP(xkey.K[1], xkey.K[16]);
        camelliaSWAP(xkey.K[2], xkey.K[15]);
        camelliaSWAP(xkey.K[3], xkey.K[14]);
        camelliaSWAP(xkey.K[4], xkey.K[13]);
        camelliaSWAP(xkey.K[5], xkey.K[12]);
        camelliaSWAP(xkey.K[6], xkey.K[11]);
        camelliaSWAP(xkey.K[7], xkey.K[10]);
        camelliaSWAP(xkey.K[8], xkey.K[9]);
        camelliaSWAP(xkey.KE[0], xkey.KE[3]);
        camelliaSWAP(xkey.KE[1], xkey.KE[2]);
      }
    }

    return result;
  }

  /**
   * Runs once when the class loads, before any method can read the tables, and fills each S-box
   * from a packed string constant.
   */
  static
  {
    system.fpc_tcon_byte_array_from_string("\u7082\u2cec\ub327\uc0e5\ue485\u5735\uea0c\uae41\u23ef\u6b93\u4519\ua521\ued0e\u4f4e\u1d65\u92bd\u86b8\uaf8f\u7ceb\u1fce\u3e30\udc5f\u5ec5\u0b1a\ua6e1\u39ca\ud547\u5d3d\ud901\u5ad6\u5156\u6c4d\u8b0d\u9a66\ufbcc\ub02d\u7412\u2b20\uf0b1\u8499\udf4c\ucbc2\u347e\u7605\u6db7\ua931\ud117\u04d7\u1458\u3a61\ude1b\u111c\u320f\u9c16\u5318\uf222\ufe44\ucfb2\uc3b5\u7a91\u2408\ue8a8\u60fc\u6950\uaad0\ua07d\ua189\u6297\u545b\u1e95\ue0ff\u64d2\u10c4\u0048\ua3f7\u75db\u8a03\ue6da\u093f\udd94\u875c\u8302\ucd4a\u9033\u7367\uf6f3\u9d7f\ubfe2\u529b\ud826\uc837\uc63b\u8196\u6f4b\u13be\u632e\ue979\ua78c\u9f6e\ubc8e\u29f5\uf9b6\u2ffd\ub459\u7898\u066a\ue746\u71ba\ud425\uab42\u88a2\u8dfa\u7207\ub955\uf8ee\uac0a\u3649\u2a68\u3c38\uf1a4\u4028\ud37b\ubbc9\u43c1\u15e3\uadf4\u77c7\u809e",
        SBOX1, 0, 256);

    system.fpc_tcon_byte_array_from_string("\ue005\u58d9\u674e\u81cb\uc90b\uae6a\ud518\u5d82\u46df\ud627\u8a32\u4b42\udb1c\u9e9c\u3aca\u257b\u0d71\u5f1f\uf8d7\u3e9d\u7c60\ub9be\ubc8b\u1634\u4dc3\u7295\uab8e\uba7a\ub302\ub4ad\ua2ac\ud89a\u171a\u35cc\uf799\u615a\ue824\u5640\ue163\u0933\ubf98\u9785\u68fc\uec0a\uda6f\u5362\ua32e\u08af\u28b0\u74c2\ubd36\u2238\u641e\u392c\ua630\ue544\ufd88\u9f65\u876b\uf423\u4810\ud151\uc0f9\ud2a0\u55a1\u41fa\u4313\uc42f\ua8b6\u3c2b\uc1ff\uc8a5\u2089\u0090\u47ef\ueab7\u1506\ucdb5\u127e\ubb29\u0fb8\u0704\u9b94\u2166\ue6ce\uede7\u3bfe\u7fc5\ua437\ub14c\u916e\u8d76\u032d\ude96\u267d\uc65c\ud3f2\u4f19\u3fdc\u791d\u52eb\uf36d\u5efb\u69b2\uf031\u0cd4\ucf8c\ue275\ua94a\u5784\u1145\u1bf5\ue40e\u73aa\uf1dd\u5914\u6c92\u54d0\u7870\ue349\u8050\ua7f6\u7793\u8683\u2ac7\u5be9\uee8f\u013d",
        SBOX2, 0, 256);

    system.fpc_tcon_byte_array_from_string("\u3841\u1676\ud993\u60f2\u72c2\uab9a\u7506\u57a0\u91f7\ub5c9\ua28c\ud290\uf607\ua727\u8eb2\u49de\u435c\ud7c7\u3ef5\u8f67\u1f18\u6eaf\u2fe2\u850d\u53f0\u9c65\ueaa3\uae9e\uec80\u2d6b\ua82b\u36a6\uc586\u4d33\ufd66\u5896\u3a09\u9510\u78d8\u42cc\uef26\ue561\u1a3f\u3b82\ub6db\ud498\ue88b\u02eb\u0a2c\u1db0\u6f8d\u880e\u1987\u4e0b\ua90c\u7911\u7f22\ue759\ue1da\u3dc8\u1204\u7454\u307e\ub428\u5568\u50be\ud0c4\u31cb\u2aad\u0fca\u70ff\u3269\u0862\u0024\ud1fb\ubaed\u4581\u736d\u849f\uee4a\uc32e\uc101\ue625\u4899\ub9b3\u7bf9\ucebf\udf71\u29cd\u6c13\u649b\u639d\uc04b\ub7a5\u895f\ub117\uf4bc\ud346\ucf37\u5e47\u94fa\ufc5b\u97fe\u5aac\u3c4c\u0335\uf323\ub85d\u6a92\ud521\u4451\uc67d\u3983\udcaa\u7c77\u5605\u1ba4\u1534\u1e1c\uf852\u2014\ue9bd\udde4\ua1e0\u8af1\ud67a\ubbe3\u404f",
        SBOX3, 0, 256);

    system.fpc_tcon_byte_array_from_string("\u702c\ub3c0\ue457\ueaae\u236b\u45a5\ued4f\u1d92\u86af\u7c1f\u3edc\u5e0b\ua639\ud55d\ud95a\u516c\u8b9a\ufbb0\u742b\uf084\udfcb\u3476\u6da9\ud104\u143a\ude11\u329c\u53f2\ufecf\uc37a\u24e8\u6069\uaaa0\ua162\u541e\ue064\u1000\ua375\u8ae6\u09dd\u8783\ucd90\u73f6\u9dbf\u52d8\uc8c6\u816f\u1363\ue9a7\u9fbc\u29f9\u2fb4\u7806\ue771\ud4ab\u888d\u72b9\uf8ac\u362a\u3cf1\u40d3\ubb43\u15ad\u7780\u82ec\u27e5\u8535\u0c41\uef93\u1921\u0e4e\u65bd\ub88f\uebce\u305f\uc51a\ue1ca\u473d\u01d6\u564d\u0d66\ucc2d\u1220\ub199\u4cc2\u7e05\ub731\u17d7\u5861\u1b1c\u0f16\u1822\u44b2\ub591\u08a8\ufc50\ud07d\u8997\u5b95\uffd2\uc448\uf7db\u03da\u3f94\u5c02\u4a33\u67f3\u7fe2\u9b26\u373b\u964b\ube2e\u798c\u6e8e\uf5b6\ufd59\u986a\u46ba\u2542\ua2fa\u0755\uee0a\u4968\u38a4\u287b\uc9c1\ue3f4\uc79e",
        SBOX4, 0, 256);

    // Each call fills one two-word sigma constant in the same way; these values feed only the KA
    // and KB derivation.
    system.fpc_tcon_cardinal_array_from_string("\u3bcc\u908b\ua09e\u667f", Sigma1, 0, 2);
    system.fpc_tcon_cardinal_array_from_string("\u4caa\u73b2\ub67a\ue858", Sigma2, 0, 2);
    system.fpc_tcon_cardinal_array_from_string("\ue94f\u82be\uc6ef\u372f", Sigma3, 0, 2);
    system.fpc_tcon_cardinal_array_from_string("\uf1d3\u6f1c\u54ff\u53a5", Sigma4, 0, 2);
    system.fpc_tcon_cardinal_array_from_string("\ude68\u2d1d\u10e5\u27fa", Sigma5, 0, 2);
    system.fpc_tcon_cardinal_array_from_string("\ub3e6\uc1fd\ub056\u88c2", Sigma6, 0, 2);
  }
}
