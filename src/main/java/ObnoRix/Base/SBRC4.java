/*
 * Implements the RC4 stream cipher over a TRC4Context that holds a 256-byte permutation TK and two
 * indices, K and L. initialize runs the key schedule through expandKey and resets both indices.
 * Each encrypt or decrypt call then advances that same state, so consecutive calls continue one
 * keystream and must come after initialize, in data order. Encrypting and decrypting are the same
 * XOR with the keystream, so the paired methods share one body. One overload checks an output size
 * given by the caller; the other sizes the output buffer itself.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBRC4 {

   // RC4 key scheduling: fills tK with the permuted state for the given key (1..32 bytes)
   static final void expandKey(byte[] key, byte[] tK) {
      int i;
      int j;
      int t;
      byte[] k = new byte[256];
      try {
         // A null key counts as length 0, so it is rejected with the same error as a key longer
         // than 32 bytes.
         int length = (key != null) ? key.length : 0;
         if ((length <= 0) || (length > 32)) {
            throw new EElEncryptionError("Invalid key size [%d bits]");
         }
         j = 0;
         // Builds the identity permutation and repeats the key bytes across k. With a 3-byte key,
         // k becomes key[0], key[1], key[2], key[0] and so on. The loop is unrolled eight-fold: j
         // steps through 0, 8, ... 248 and stops at 256, so tK must hold at least 256 entries.
         do {
            tK[j] = (byte)(j & 255);
            k[j] = (byte)(key[j % length] & 0xff & 0xff);
            tK[j + 1] = (byte)((j + 1) & 255);
            k[j + 1] = (byte)(key[(j + 1) % length] & 0xff & 0xff);
            tK[j + 2] = (byte)((j + 2) & 255);
            k[j + 2] = (byte)(key[(j + 2) % length] & 0xff & 0xff);
            tK[j + 3] = (byte)((j + 3) & 255);
            k[j + 3] = (byte)(key[(j + 3) % length] & 0xff & 0xff);
            tK[j + 4] = (byte)((j + 4) & 255);
            k[j + 4] = (byte)(key[(j + 4) % length] & 0xff & 0xff);
            tK[j + 5] = (byte)((j + 5) & 255);
            k[j + 5] = (byte)(key[(j + 5) % length] & 0xff & 0xff);
            tK[j + 6] = (byte)((j + 6) & 255);
            k[j + 6] = (byte)(key[(j + 6) % length] & 0xff & 0xff);
            tK[j + 7] = (byte)((j + 7) & 255);
            k[j + 7] = (byte)(key[(j + 7) % length] & 0xff & 0xff);
            j += 8;
         }
         while (!(j > 255));
      }
      finally {
      }
      j = 0;
      i = 0;
      do {
         // Key mixing: j accumulates tK[i] + k[i] mod 256, then tK[i] and tK[j] are swapped. The &
         // 0xff turns Java's signed bytes into 0..255 before adding.
         j = (j + ((tK[i] & 0xff) & 0xff) + (k[i] & 0xff & 0xff)) & 0xff;
         t = (tK[i] & 0xff) & 0xff;
         tK[i] = (byte)((tK[j] & 0xff) & 0xff);
         tK[j] = (byte)t;
         j = (j + ((tK[i + 1] & 0xff) & 0xff) + (k[i + 1] & 0xff & 0xff)) & 0xff;
         t = (tK[i + 1] & 0xff) & 0xff;
         tK[i + 1] = (byte)((tK[j] & 0xff) & 0xff);
         tK[j] = (byte)t;
         j = (j + ((tK[i + 2] & 0xff) & 0xff) + (k[i + 2] & 0xff & 0xff)) & 0xff;
         t = (tK[i + 2] & 0xff) & 0xff;
         tK[i + 2] = (byte)((tK[j] & 0xff) & 0xff);
         tK[j] = (byte)t;
         j = (j + ((tK[i + 3] & 0xff) & 0xff) + (k[i + 3] & 0xff & 0xff)) & 0xff;
         t = (tK[i + 3] & 0xff) & 0xff;
         tK[i + 3] = (byte)((tK[j] & 0xff) & 0xff);
         tK[j] = (byte)t;
         j = (j + ((tK[i + 4] & 0xff) & 0xff) + (k[i + 4] & 0xff & 0xff)) & 0xff;
         t = (tK[i + 4] & 0xff) & 0xff;
         tK[i + 4] = (byte)((tK[j] & 0xff) & 0xff);
         tK[j] = (byte)t;
         j = (j + ((tK[i + 5] & 0xff) & 0xff) + (k[i + 5] & 0xff & 0xff)) & 0xff;
         t = (tK[i + 5] & 0xff) & 0xff;
         tK[i + 5] = (byte)((tK[j] & 0xff) & 0xff);
         tK[j] = (byte)t;
         j = (j + ((tK[i + 6] & 0xff) & 0xff) + (k[i + 6] & 0xff & 0xff)) & 0xff;
         t = (tK[i + 6] & 0xff) & 0xff;
         tK[i + 6] = (byte)((tK[j] & 0xff) & 0xff);
         tK[j] = (byte)t;
         j = (j + ((tK[i + 7] & 0xff) & 0xff) + (k[i + 7] & 0xff & 0xff)) & 0xff;
         t = (tK[i + 7] & 0xff) & 0xff;
         tK[i + 7] = (byte)((tK[j] & 0xff) & 0xff);
         tK[j] = (byte)t;
         i += 8;
      }
      while (!(i > 255));
   }

   public static final void initialize(TRC4Context context, byte[] k) {
      // The key is scheduled into a local buffer first, so a rejected key throws before the
      // context is touched.
      byte[] TK = new byte[256];
      try {
         expandKey(k, TK);
         // Both indices start at zero, so the first output byte advances k to 1 and uses TK[1].
         context.L = 0;
         context.K = 0;
         SBUtils.sbMove(TK, 0, context.TK, 0, 256);
      }
      finally {
      }
   }

   public static final boolean nFinalize(TRC4Context context) {
      // Holds no resources and always reports success.
      return true;
   }

   public static final boolean encrypt(TRC4Context context, byte[] a, int aSize, byte[][] b, int[] bSize) {
      boolean result = false;
      int t;
      int L;
      int k;
      int i;
      // unsigned comparison: output buffer must be at least aSize bytes
      if ((bSize[0] ^ 0x80000000) >= (aSize ^ 0x80000000)) {
         k = context.K & 0xff;
         L = context.L & 0xff;
         i = aSize;
         t = 0;
         // With aSize 0 the loop is skipped, the indices are written back unchanged and the call
         // still succeeds.
         if (i - 1 >= 0) {
            while (true) {
               // One output step: advance k, add TK[k] into L, swap the two entries, then XOR the
               // input byte with TK[(TK[k] + TK[L]) mod 256]. Here x holds the old TK[k], which
               // now sits at TK[L].
               k = (k + 1) & 255;
               L = (L + ((context.TK[k] & 0xff) & 0xff)) & 255;
               int x = context.TK[k] & 0xff;
               context.TK[k] = (byte)(context.TK[L] & 255 & 0xff);
               context.TK[L] = (byte)x;
               b[0][t] = (byte)(((context.TK[x + (context.TK[k] & 255) & 255] & 255 & 0xff) ^ (a[t] & 0xff & 0xff)) & 0xff);
               if (t == i - 1) {
                  break;
               }
               ++t;
            }
         }

         // The indices are saved as bytes and masked again on the next call, so that call resumes
         // the keystream exactly where this one stopped.
         context.L = (byte)L;
         context.K = (byte)k;
         bSize[0] = aSize;
         result = true;
      }
      else {
         bSize[0] = aSize;
      }

      return result;
   }

   /**
    * Same body as encrypt, since XOR with the same keystream undoes itself. Decrypting therefore
    * needs a context that has produced exactly as many bytes as the encrypting context had at the
    * matching point.
    */
   public static final boolean decrypt(TRC4Context context, byte[] a, int aSize, byte[][] b, int[] bSize) {
      boolean result = false;
      int t;
      int L;
      int k;
      int i;
      // unsigned comparison: output buffer must be at least aSize bytes
      if ((bSize[0] ^ 0x80000000) >= (aSize ^ 0x80000000)) {
         k = context.K & 0xff;
         L = context.L & 0xff;
         i = aSize;
         t = 0;
         if (i - 1 >= 0) {
            while (true) {
               k = (k + 1) & 255;
               L = (L + ((context.TK[k] & 0xff) & 0xff)) & 255;
               int x = context.TK[k] & 0xff;
               context.TK[k] = (byte)(context.TK[L] & 255 & 0xff);
               context.TK[L] = (byte)x;
               b[0][t] = (byte)(((context.TK[x + (context.TK[k] & 255) & 255] & 255 & 0xff) ^ (a[t] & 0xff & 0xff)) & 0xff);
               if (t == i - 1) {
                  break;
               }
               ++t;
            }
         }

         context.L = (byte)L;
         context.K = (byte)k;
         bSize[0] = aSize;
         result = true;
      }
      else {
         bSize[0] = aSize;
      }

      return result;
   }

   /**
    * Sizes b[0] to aSize through SBUtils.setLength instead of checking capacity, and stores the
    * resized array back into b[0] before filling it. It returns true.
    */
   public static final boolean encrypt(TRC4Context context, byte[] a, byte[][] b, int aSize) {
      byte[][] tempResult1 = new byte[1][];
      system.fpc_initialize_array_dynarr(tempResult1, 0);
      tempResult1[0] = b[0];
      boolean result = false;
      byte[][] tempResult = tempResult1;
      SBUtils.setLength(tempResult, aSize);
      b[0] = tempResult[0];
      int k = context.K & 255;
      int L = context.L & 255;
      int i = aSize;
      int t = 0;
      if (i - 1 >= 0) {
         do {
            k = (k + 1) & 255;
            L = (L + ((context.TK[k] & 0xff) & 0xff)) & 255;
            int x = context.TK[k] & 0xff;
            context.TK[k] = (byte)(context.TK[L] & 255 & 0xff);
            context.TK[L] = (byte)x;
            b[0][t] = (byte)(((context.TK[x + (context.TK[k] & 255) & 255] & 255 & 0xff) ^ (a[t] & 0xff & 0xff)) & 0xff);
            if (t == i - 1) {
               break;
            }
            ++t;
         }
         while (true);
      }

      context.L = (byte)L;
      context.K = (byte)k;
      result = true;
      return result;
   }

   /**
    * Same keystream step as the encrypt overload above; only the name differs.
    */
   public static final boolean decrypt(TRC4Context context, byte[] a, byte[][] b, int aSize) {
      byte[][] tempResult1 = new byte[1][];
      system.fpc_initialize_array_dynarr(tempResult1, 0);
      tempResult1[0] = b[0];
      boolean result = false;
      byte[][] tempResult = tempResult1;
      SBUtils.setLength(tempResult, aSize);
      b[0] = tempResult[0];
      int k = context.K & 255;
      int L = context.L & 255;
      int i = aSize;
      int t = 0;
      if (i - 1 >= 0) {
         do {
            k = (k + 1) & 255;
            L = (L + ((context.TK[k] & 0xff) & 0xff)) & 255;
            int x = context.TK[k] & 0xff;
            context.TK[k] = (byte)(context.TK[L] & 255 & 0xff);
            context.TK[L] = (byte)x;
            b[0][t] = (byte)(((context.TK[x + (context.TK[k] & 255) & 255] & 255 & 0xff) ^ (a[t] & 0xff & 0xff)) & 0xff);
            if (t == i - 1) {
               break;
            }
            ++t;
         }
         while (true);
      }

      context.L = (byte)L;
      context.K = (byte)k;
      result = true;
      return result;
   }
}
