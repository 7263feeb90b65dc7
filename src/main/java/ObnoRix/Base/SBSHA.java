/*
 * Computes SHA-1 digests through a streaming context: initializeSHA1 loads the starting chaining
 * words and clears the buffer, the context-taking hashSHA1 overloads feed bytes through a 64-byte
 * staging buffer into processBlockSHA1, and finalizeSHA1 pads the tail, runs the last one or two
 * blocks and returns the five words byte-reversed. The context holds the running byte count, the
 * partial block and the 80-word schedule scratch, so calls must go initialize, any number of
 * updates, then finalize. finalizeSHA1 changes the chaining words and does not reset the context,
 * so reusing it needs a new initializeSHA1.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBSHA
{
  public static final ObnoRix.Base.TMessageDigest160 finalizeSHA1(ObnoRix.Base.TSHA1Context Context)
  {
    ObnoRix.Base.TMessageDigest160 result;
    result = new ObnoRix.Base.TMessageDigest160();
    byte[] Buf = new byte[0];
    int L;
    byte[][] _aBuf0 = new byte[1][];
    int _temp_len0;
    // Two blocks of room, because the marker byte plus the 8 length bytes may not fit after the
    // buffered tail.
    _temp_len0 = 128;
    ObnoRix.Base.SBUtils.intCheckA();
    system.fpc_initialize_array_dynarr(_aBuf0,0);
    _aBuf0[0] = Buf;
    ObnoRix.Base.SBUtils.setLength(_aBuf0,_temp_len0);
    Buf = _aBuf0[0];
    // Zeroing makes every byte between the 0x80 marker and the length field a zero padding byte.
    ObnoRix.Base.SBUtils.zeroMemory(Buf);
    long Cnt;
    // Size counts bytes, so shifting by 3 gives the bit count that SHA-1 padding stores.
    Cnt = Context.Size << 3;
    // L places the length field at offset 56 or 120: with BufSize 10, L is 46 (one block); with
    // BufSize 56 or 60, L is 64 or 60 and the length lands at 120 (two blocks).
    if ( 56 - Context.BufSize > 0 )
    {
      L = 56 - Context.BufSize;
    }
    else
    {
      L = 120 - Context.BufSize;
    }

    if ( Context .BufSize != 0 )
    {
      ObnoRix.Base.SBUtils.sbMove(Context.Buffer,0,Buf,0,Context.BufSize);
    }

    // message length in bits, big-endian
    Buf[L + Context.BufSize] = (byte)(((int)(Cnt >>> 32)) >>> 24 & 255);
    Buf[L + Context.BufSize + 1] = (byte)(((int)(Cnt >>> 32)) >>> 16 & 255 & 255);
    Buf[L + Context.BufSize + 2] = (byte)(((int)(Cnt >>> 32)) >>> 8 & 255 & 255);
    Buf[L + Context.BufSize + 3] = (byte)(((int)(Cnt >>> 32)) & 255 & 255);
    Buf[L + Context.BufSize + 4] = (byte)(((int)Cnt) >>> 24 & 255);
    Buf[L + Context.BufSize + 5] = (byte)(((int)Cnt) >>> 16 & 255 & 255);
    Buf[L + Context.BufSize + 6] = (byte)(((int)Cnt) >>> 8 & 255 & 255);
    Buf[L + Context.BufSize + 7] = (byte)(((int)Cnt) & 255 & 255);
    // Written after the length bytes but never overlapping them, since the length always starts at
    // least 8 bytes past BufSize.
    Buf[Context.BufSize] = (byte)128;
    processBlockSHA1(Buf,0,Context);
    // Only true when the length field sits at 120, i.e. the padded tail spans two blocks.
    if ( L + Context.BufSize + 8 > 64 )
    {
      processBlockSHA1(Buf,64,Context);
    }

    // Each word is byte-reversed: 0x67452301 becomes 0x01234567.
    result.A = (Context.A & 255) << 24 | (Context.A & 65280) << 8 | (Context.A & ~16777215) >>> 24 | (Context.A & 16711680) >>> 8;
    result.B = (Context.B & 255) << 24 | (Context.B & 65280) << 8 | (Context.B & ~16777215) >>> 24 | (Context.B & 16711680) >>> 8;
    result.C = (Context.C & 255) << 24 | (Context.C & 65280) << 8 | (Context.C & ~16777215) >>> 24 | (Context.C & 16711680) >>> 8;
    result.D = (Context.D & 255) << 24 | (Context.D & 65280) << 8 | (Context.D & ~16777215) >>> 24 | (Context.D & 16711680) >>> 8;
    result.E = (Context.E & 255) << 24 | (Context.E & 65280) << 8 | (Context.E & ~16777215) >>> 24 | (Context.E & 16711680) >>> 8;
    return result;
  }

  public static final ObnoRix.Base.TMessageDigest160 hashSHA1(byte[] Data, int Len)
  {
    ObnoRix.Base.TMessageDigest160 result;
    result = new ObnoRix.Base.TMessageDigest160();
    ObnoRix.Base.TSHA1Context SHA1Context;
    SHA1Context = new ObnoRix.Base.TSHA1Context();
    initializeSHA1(SHA1Context);
    hashSHA1(SHA1Context,Data,Len);
    // The digest is copied into a separate result object rather than returned directly.
    finalizeSHA1(SHA1Context).fpcDeepCopy(result);
    return result;
  }

  public static final void initializeSHA1(ObnoRix.Base.TSHA1Context Context)
  {
    ObnoRix.Base.SBUtils.intCheckA();
    Context.Size = (long)0;
    // Assumes Context.Buffer is already allocated; only its contents are cleared.
    ObnoRix.Base.SBUtils.zeroMemory(Context.Buffer);
    Context.BufSize = 0;
    Context.A = 1732584193;
    Context.B = (-271733879);
    Context.C = (-1732584194);
    Context.D = 271733878;
    Context.E = (-1009589776);
  }

  /**
   * Runs the 80 rounds on a WordChunk that must already hold 80 expanded words; the one-element
   * arrays pass the five chaining words in and out, and the saved starting values are added back
   * at the end.
   */
  public static final void internalSHA1(int[] WordChunk, int[] A, int[] B, int[] C, int[] D, int[] E)
  {
    ObnoRix.Base.SBUtils.intCheckB();
    int A1;
    A1 = A[0];
    int B1;
    B1 = B[0];
    int C1;
    C1 = C[0];
    int D1;
    D1 = D[0];
    int E1;
    E1 = E[0];
    int X;
    int T;
    for ( X = 0; X <= 19; X++)
    {
      T = (A[0] << 5 | A[0] >>> 27) + E[0] + WordChunk[X] + ((B[0] & C[0] | ~B[0] & D[0]) + (int)1518500249);
      E[0] = D[0];
      D[0] = C[0];
      C[0] = B[0] << 30 | B[0] >>> 2;
      B[0] = A[0];
      A[0] = T;
    }

    for ( X = 20; X <= 39; X++)
    {
      T = (A[0] << 5 | A[0] >>> 27) + E[0] + WordChunk[X] + ((B[0] ^ C[0] ^ D[0]) + (int)1859775393);
      E[0] = D[0];
      D[0] = C[0];
      C[0] = B[0] << 30 | B[0] >>> 2;
      B[0] = A[0];
      A[0] = T;
    }

    for ( X = 40; X <= 59; X++)
    {
      T = (A[0] << 5 | A[0] >>> 27) + E[0] + WordChunk[X] + (C[0] & B[0] | C[0] & D[0] | D[0] & B[0]) + (int)-1894007588;
      E[0] = D[0];
      D[0] = C[0];
      C[0] = B[0] << 30 | B[0] >>> 2;
      B[0] = A[0];
      A[0] = T;
    }

    for ( X = 60; X <= 79; X++)
    {
      T = (A[0] << 5 | A[0] >>> 27) + E[0] + WordChunk[X] + ((B[0] ^ C[0] ^ D[0]) + (int)-899497514);
      E[0] = D[0];
      D[0] = C[0];
      C[0] = B[0] << 30 | B[0] >>> 2;
      B[0] = A[0];
      A[0] = T;
    }

    A[0] += A1;
    B[0] += B1;
    C[0] += C1;
    D[0] += D1;
    E[0] += E1;
  }

  /**
   * Hashes the 64 bytes of Chunk starting at Shift into the context's chaining words, overwriting
   * Context.LChunk as its 80-word scratch schedule.
   */
  static final void processBlockSHA1(byte[] Chunk, int Shift, ObnoRix.Base.TSHA1Context Context)
  {
    int i;
    int j;
    ObnoRix.Base.SBUtils.intCheckB();
    int A;
    A = Context.A;
    int B;
    B = Context.B;
    int C;
    C = Context.C;
    int D;
    D = Context.D;
    int E;
    E = Context.E;
    int T;
    int X;
    // load the block as 16 big-endian words
    for ( X = 0; X <= 15; X++)
    {
      Context.LChunk[X] = (Chunk[(X << 2) + Shift] & 255 & 255) << 24 ^ (Chunk[(X << 2) + Shift + 1] & 255 & 255) << 16 ^ (Chunk[(X << 2) + Shift + 2] & 255 & 255) << 8 ^ (Chunk[(X << 2) + Shift + 3] & 255 & 255);
    }

    // message schedule expansion to 80 words
    for ( i = 16; i <= 79; i++)
    {
      Context.LChunk[i] = Context.LChunk[i - 3] ^ Context.LChunk[i - 8] ^ Context.LChunk[i - 14] ^ Context.LChunk[i - 16];
      // Rotates the mixed word left by one bit.
      Context.LChunk[i] = Context.LChunk[i] << 1 ^ Context.LChunk[i] >>> 31;
    }

    for ( j = 0; j <= 19; j++)
    {
      T = E + (A << 5 | A >>> 27) + Context.LChunk[j] + (B & C | ~B & D) + (int)1518500249;
      E = D;
      D = C;
      C = B << 30 | B >>> 2;
      B = A;
      A = T;
    }

    for ( j = 20; j <= 39; j++)
    {
      T = E + (A << 5 | A >>> 27) + Context.LChunk[j] + (B ^ C ^ D) + (int)1859775393;
      E = D;
      D = C;
      C = B << 30 | B >>> 2;
      B = A;
      A = T;
    }

    for ( j = 40; j <= 59; j++)
    {
      T = E + (A << 5 | A >>> 27) + Context.LChunk[j] + (B & C | B & D | C & D) + (int)-1894007588;
      E = D;
      D = C;
      C = B << 30 | B >>> 2;
      B = A;
      A = T;
    }

    for ( j = 60; j <= 79; j++)
    {
      T = E + (A << 5 | A >>> 27) + Context.LChunk[j] + (B ^ C ^ D) + (int)-899497514;
      E = D;
      D = C;
      C = B << 30 | B >>> 2;
      B = A;
      A = T;
    }

    Context.A += A;
    Context.B += B;
    Context.C += C;
    Context.D += D;
    Context.E += E;
  }

  public static final ObnoRix.Base.TMessageDigest160 hashSHA1(byte[] Data)
  {
    ObnoRix.Base.TMessageDigest160 result;
    result = new ObnoRix.Base.TMessageDigest160();
    // A null array is hashed as empty input.
    hashSHA1(Data,Data != null ? Data.length : 0).fpcDeepCopy(result);
    return result;
  }

  public static final void hashSHA1(ObnoRix.Base.TSHA1Context Context, byte[] Data, int Len)
  {
    hashSHA1(Context,Data,0,Len);
  }

  public static final void hashSHA1(ObnoRix.Base.TSHA1Context Context, byte[] Data, int Shift, int Len)
  {
    if ( Len != 0 )
    {
      // Len is widened as unsigned, so the byte count never goes negative.
      Context.Size += (long)Len & 4294967295L;
      // A pending partial block is filled first: with BufSize 50 and Len 100, 14 bytes complete
      // the buffer, one 64-byte block is hashed straight from Data, and 22 bytes remain for the
      // tail.
      if ( Context.BufSize != 0 )
      {
        // Unsigned comparison, matching how Len is treated as a length.
        if ( Integer.compareUnsigned(Len, 64 - Context.BufSize) < 0 )
        {
          ObnoRix.Base.SBUtils.sbMove(Data,Shift,Context.Buffer,Context.BufSize,Len);
          Context.BufSize += Len;
          return;
        }
        else
        {
          ObnoRix.Base.SBUtils.sbMove(Data,Shift,Context.Buffer,Context.BufSize,64 - Context.BufSize);
          Shift += 64 - Context.BufSize;
          Len -= 64 - Context.BufSize;
          processBlockSHA1(Context.Buffer,0,Context);
          Context.BufSize = 0;
        }

      }

// Whole blocks are hashed directly from Data without copying them into the buffer.
label65:
      do
      {
        if ( Integer.compareUnsigned(Len, 64) >= 0 )
        {
          processBlockSHA1(Data,Shift,Context);
          Shift += 64;
          Len -= 64;
        }
        else
        {
          break label65;
        }

      }

      while ( true );

      // keep the incomplete tail for the next call
      if ( Len != 0 )
      {
        // After this step BufSize is always below 64, which finalizeSHA1 relies on when choosing
        // L.
        ObnoRix.Base.SBUtils.sbMove(Data,Shift,Context.Buffer,0,Len);
        Context.BufSize = Len;
      }

      return;
    }
  }

  public static final void hashSHA1(ObnoRix.Base.TSHA1Context Context, byte[] Data)
  {
    hashSHA1(Context,Data,Data != null ? Data.length : 0);
  }

}
