package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBCamellia
{
  // Camellia S-boxes
  static byte[]  SBOX1 = new byte[256];
  static byte[]  SBOX2 = new byte[256];
  static byte[]  SBOX3 = new byte[256];
  static byte[]  SBOX4 = new byte[256];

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

    t0 = f[0] ^ ke[0];
    t1 = f[1] ^ ke[1];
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
    t[1] = ((t7 ^ t0 ^ t1 ^ t2 ^ t3 ^ t4) & 0xff) |
      (((t6 ^ t7 ^ t0 ^ t2 ^ t3 ^ t5) & 0xff) << 8) |
      (((t6 ^ t7 ^ t1 ^ t2 ^ t4 ^ t5) & 0xff) << 16) |
      (((t6 ^ t0 ^ t1 ^ t3 ^ t4 ^ t5) & 0xff) << 24);
  }

  static final void camelliaFL(int[] src, int[] k, int[] dst)
  {
    int x4 = 0;
    int x5 = 0;

    x4 = src[1];
    x5 = src[0];
    x4 = x4 & k[1];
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
    x5 = k[0];
    x5 = x5 | src[0];
    x4 = x5 ^ src[1];
    x5 = k[1];
    x5 = x5 & x4;
    x5 = (x5 << 1) | (x5 >>> 31);
    x5 = x5 ^ src[0];
    dst[0] = x5;
    dst[1] = x4;
  }

  static final void camelliaROL(int[] data, int bits)
  {
    // Rotates the 128-bit value in data (least significant word first) left by bits

    int[] r = new int[4];

    while (bits < 0)
      bits = bits + 128;

    long bi1 = bits;
    bi1 = bi1 % 128;
    long sb = bi1 >>> 5;
    long ss = bi1 & 0x1F;

    if (ss != 0)
    {
      int i1 = -1;
      do
      {
        i1++;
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
    system.fpc_copy_shallow_array(r, data, -1, -1);
  }

  static final void camelliaSWAP(int[] first, int[] second)
  {
    int[] t = new int[2];

    system.fpc_copy_shallow_array(first, t, -1, -1);
    system.fpc_copy_shallow_array(second, first, -1, -1);
    system.fpc_copy_shallow_array(t, second, -1, -1);
  }


  // Encryption and decryption routines
  public static final void encryptBlock(int[] d1, int[] d2, int[] d3, int[] d4, TSBCamelliaExpandedKey key, boolean extended)
  {
    int[] t = new int[2];
    int[] d1a = new int[2];
    int[] d2a = new int[2];

    SBUtils.intCheckB();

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
    d1a[0] = (d1a[0] ^ key.KW[0][0]);
    d1a[1] = (d1a[1] ^ key.KW[0][1]);
    d2a[0] = (d2a[0] ^ key.KW[1][0]);
    d2a[1] = (d2a[1] ^ key.KW[1][1]);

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

    d2a[0] = (d2a[0] ^ key.KW[2][0]);
    d2a[1] = (d2a[1] ^ key.KW[2][1]);
    d1a[0] = (d1a[0] ^ key.KW[3][0]);
    d1a[1] = (d1a[1] ^ key.KW[3][1]);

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

    if (((key != null) ? key.length : 0) == 16 ||
        ((key != null) ? key.length : 0) == 24 ||
        ((key != null) ? key.length : 0) == 32)
    {
      // Copy the first 128 bits of the key to KL
      KL[0] = key[14];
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

      camelliaF(d1, Sigma1, t);
      d2[0] = (d2[0] ^ t[0]);
      d2[1] = (d2[1] ^ t[1]);
      camelliaF(d2, Sigma2, t);
      d1[0] = (d1[0] ^ t[0]);
      d1[1] = (d1[1] ^ t[1]);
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
        xkey.K[8][0] =
           (KA[2]);
        xkey.K[8][1] =
           (KA[3]);
        camelliaROL(KL, 15);
        camelliaROL(KA, 15);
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
      result = false;
    }

    return result;
  }

  public static final boolean expandKeyForDecryption(byte[] key, TSBCamelliaExpandedKey xkey)
  {
    boolean result = false;

    SBUtils.intCheckA();

    result = expandKeyForEncryption(key, xkey);

    if (result)
    {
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

  static
  {
    system.fpc_tcon_byte_array_from_string("",
        SBOX1, 0, 256);

    system.fpc_tcon_byte_array_from_string("",
        SBOX2, 0, 256);

    system.fpc_tcon_byte_array_from_string("",
        SBOX3, 0, 256);

    system.fpc_tcon_byte_array_from_string("",
        SBOX4, 0, 256);

    system.fpc_tcon_cardinal_array_from_string("", Sigma1, 0, 2);
    system.fpc_tcon_cardinal_array_from_string("", Sigma2, 0, 2);
    system.fpc_tcon_cardinal_array_from_string("", Sigma3, 0, 2);
    system.fpc_tcon_cardinal_array_from_string("", Sigma4, 0, 2);
    system.fpc_tcon_cardinal_array_from_string("", Sigma5, 0, 2);
    system.fpc_tcon_cardinal_array_from_string("", Sigma6, 0, 2);
  }
}
