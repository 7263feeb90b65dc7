package ObnoRix.Base;

import org.freepascal.rtl.system;

// SHA-3
public final class SBSHA3
{
  static long[] roundConstants;
  static int[] rotationOffsets;
  public static final int wrapIndex(int i)
  {
    if ( i >= 0 )
    {
      return i % 5;
    }
    else
    {
      return wrapIndex(i + 5);
    }

  }

  static final void blockSHA3(ObnoRix.Base.TSHA3Context Context)
  {
    int indx;
    indx = 0;

    // absorb the buffered block into the state
    while ( Context.BlockLen > indx )
    {
      Context.A[indx >>> 3] = ObnoRix.Base.SBUtils.getInt64LEFromByteArray(Context.Buffer,indx) ^ Context.A[indx >>> 3];
      indx += 8;
    }

    int i;
    i = 0;

    for ( ; ; )
    {
      int a;
      int b;
      for ( b = 0; b <= 4; b++)
      {
        Context.C[b] = Context.A[laneIndex(b,0)] ^ Context.A[laneIndex(b,1)] ^ Context.A[laneIndex(b,2)] ^ Context.A[laneIndex(b,3)] ^ Context.A[laneIndex(b,4)];
      }

      for ( b = 0; b <= 4; b++)
      {
        Context.D[b] = rotateLeftLong(Context.C[wrapIndex(b + 1)],1) ^ Context.C[wrapIndex(b - 1)];
        for ( a = 0; a <= 4; a++)
        {
          Context.A[laneIndex(b,a)] = Context.A[laneIndex(b,a)] ^ Context.D[b];
        }

      }

      for ( a = 0; a <= 4; a++)
      {
        for ( b = 0; b <= 4; b++)
        {
          Context.B[laneIndex(b,(a << 1) + b * 3)] = rotateLeftLong(Context.A[laneIndex(a,b)],rotationOffsets[laneIndex(a,b)]);
        }

      }

      for ( a = 0; a <= 4; a++)
      {
        for ( b = 0; b <= 4; b++)
        {
          Context.A[laneIndex(a,b)] = Context.B[laneIndex(a,b)] ^ ~Context.B[laneIndex(a + 1,b)] & Context.B[laneIndex(a + 2,b)];
        }

      }

      Context.A[0] = roundConstants[i] ^ Context.A[0];
      i += 1;
      if ( i > 23 )
      {
        break;
      }

    }

    Context.BufSize = 0;
  }

  public static final byte[] finalizeSHA3(ObnoRix.Base.TSHA3Context Context)
  {
    byte[] result = new byte[0];
    byte[] Hash = new byte[0];
    byte[][] _aHash0 = new byte[1][];
    int _temp_len0;
    _temp_len0 = Context.HashLength << 3;
    int curBlockLen;
    curBlockLen = Context.BlockLen;
    int Offset;
    // SHA-3 domain padding
    if ( Context .BufSize != curBlockLen - 1 )
    {
      Context.Buffer[Context.BufSize] = 6;
      if ( curBlockLen - 2 >= Context.BufSize + 1 )
      {
        int i;
        i = 0;

label104:
        do
        {
          Context.Buffer[Context.BufSize + 1 + i] = 0;
          i += 1;
          if ( curBlockLen - 2 <= Context.BufSize + i )
          {
            break label104;
          }

        }

        while ( true );
      }
      Context.Buffer[Context.BlockLen - 1] = -128;
    }
    else
    {
      Context.Buffer[Context.BufSize] = -122;
    }

    blockSHA3(Context);
    system.fpc_initialize_array_dynarr(_aHash0,0);
    _aHash0[0] = Hash;
    ObnoRix.Base.SBUtils.setLength(_aHash0,_temp_len0);
    Hash = _aHash0[0];
    Offset = 0;

    while ( Context.HashLength > Offset )
    {
      ObnoRix.Base.SBUtils.getByteArrayFromInt64LE(Context.A[Offset >>> 3],Hash,Offset);
      Offset += 8;
    }

    int i_;
    i_ = 0;

label127:
    do
    {
      Context.A[i_] = 0;
      i_ += 1;
      if ( i_ > 24 )
      {
        break label127;
      }

    }

    while ( true );
    Context.BufSize = 0;
    byte[][] _aResult0 = new byte[1][];
    system.fpc_initialize_array_dynarr(_aResult0,0);
    _aResult0[0] = result;
    ObnoRix.Base.SBUtils.setLength(_aResult0,Context.HashLength);
    result = _aResult0[0];
    ObnoRix.Base.SBUtils.sbMove(Hash,0,result,0,Context.HashLength);
    return result;
  }

  public static final byte[] finalizeSHAKE(ObnoRix.Base.TSHA3Context Context, int aOutputLength)
  {
    byte[] Hash = new byte[0];
    byte[] Buffer = new byte[0];
    int curBlockLen;
    curBlockLen = Context.BlockLen;
    int Offset;
    // SHAKE domain padding
    if ( Context .BufSize != curBlockLen - 1 )
    {
      Context.Buffer[Context.BufSize] = 31;
      if ( curBlockLen - 2 >= Context.BufSize + 1 )
      {
        int i;
        i = 0;

label86:
        do
        {
          Context.Buffer[Context.BufSize + 1 + i] = 0;
          i += 1;
          if ( curBlockLen - 2 <= Context.BufSize + i )
          {
            break label86;
          }

        }

        while ( true );
      }
      Context.Buffer[Context.BlockLen - 1] = -128;
    }
    else
    {
      Context.Buffer[Context.BufSize] = -97;
    }

    blockSHA3(Context);
    // the zeroed buffer makes further blockSHA3 calls pure permutations while squeezing
    ObnoRix.Base.SBUtils.zeroMemory(Context.Buffer);
    byte[][] _aBuffer0 = new byte[1][];
    system.fpc_initialize_array_dynarr(_aBuffer0,0);
    _aBuffer0[0] = Buffer;
    ObnoRix.Base.SBUtils.setLength(_aBuffer0,Context.BlockLen);
    Buffer = _aBuffer0[0];
    byte[][] _aHash0 = new byte[1][];
    int _temp_len0;
    _temp_len0 = aOutputLength;
    system.fpc_initialize_array_dynarr(_aHash0,0);
    _aHash0[0] = Hash;
    ObnoRix.Base.SBUtils.setLength(_aHash0,_temp_len0);
    Hash = _aHash0[0];
    int Pos;
    Pos = 0;

    for ( ; ; )
    {
      Offset = 0;

      while ( Context.BlockLen > Offset )
      {
        ObnoRix.Base.SBUtils.getByteArrayFromInt64LE(Context.A[Offset >>> 3],Buffer,Offset);
        Offset += 8;
      }

      int need;
      need = (int)ObnoRix.Base.SBUtils.min((long)aOutputLength,(long)Context.BlockLen);
      ObnoRix.Base.SBUtils.sbMove(Buffer,0,Hash,Pos,need);
      aOutputLength -= need;
      Pos += need;
      if ( aOutputLength > 0 )
      {
        blockSHA3(Context);
        continue;
      }

      break;
    }

    int i_;
    i_ = 0;

label165:
    do
    {
      Context.A[i_] = 0;
      i_ += 1;
      if ( i_ > 24 )
      {
        break label165;
      }

    }

    while ( true );
    Context.BufSize = 0;
    return Hash;
  }

  public static final void hashSHA3(ObnoRix.Base.TSHA3Context Context, byte[] Data, int aStartPos, int aDataLength)
  {
    if ( aDataLength != 0 )
    {
      Context.Size += (long)aDataLength & 4294967295L;
      while ( aDataLength != 0 )
      {
        int remainBlockLen;
        remainBlockLen = (int)ObnoRix.Base.SBUtils.min((long)Context.BlockLen - ((long)Context.BufSize & 4294967295L),(long)aDataLength & 4294967295L);
        ObnoRix.Base.SBUtils.sbMove(Data,aStartPos,Context.Buffer,Context.BufSize,remainBlockLen);
        Context.BufSize += remainBlockLen;
        aDataLength -= remainBlockLen;
        if ( Context .BufSize != Context.BlockLen )
        {
          continue;
        }

        blockSHA3(Context);
        Context.BufSize = 0;
        aStartPos += remainBlockLen;
      }

    }
  }

  public static final void initializeSHA3(ObnoRix.Base.TSHA3Context Context, int aHashLen)
  {
    Context.Size = 0;
    Context.HashLength = aHashLen;
    Context.BlockLen = 200 - (aHashLen << 1);
    byte[][] _aBuffer0 = new byte[1][];
    system.fpc_initialize_array_dynarr(_aBuffer0,0);
    _aBuffer0[0] = Context.Buffer;
    ObnoRix.Base.SBUtils.setLength(_aBuffer0,Context.BlockLen);
    Context.Buffer = _aBuffer0[0];
    Context.BufSize = 0;
    if ( (Context.A != null ? Context.A.length : 0) != 25 )
    {
      long[][] _aA0 = new long[1][];
      system.fpc_initialize_array_dynarr(_aA0,0);
      _aA0[0] = Context.A;
      ObnoRix.Base.SBUtils.setLength(_aA0,25);
      Context.A = _aA0[0];
    }

    if ( (Context.B != null ? Context.B.length : 0) != 25 )
    {
      long[][] _aB0 = new long[1][];
      system.fpc_initialize_array_dynarr(_aB0,0);
      _aB0[0] = Context.B;
      ObnoRix.Base.SBUtils.setLength(_aB0,25);
      Context.B = _aB0[0];
    }

    if ( (Context.C != null ? Context.C.length : 0) != 5 )
    {
      long[][] _aC0 = new long[1][];
      system.fpc_initialize_array_dynarr(_aC0,0);
      _aC0[0] = Context.C;
      ObnoRix.Base.SBUtils.setLength(_aC0,5);
      Context.C = _aC0[0];
    }

    if ( (Context.D != null ? Context.D.length : 0) != 5 )
    {
      long[][] _aD0 = new long[1][];
      system.fpc_initialize_array_dynarr(_aD0,0);
      _aD0[0] = Context.D;
      ObnoRix.Base.SBUtils.setLength(_aD0,5);
      Context.D = _aD0[0];
    }

    int i;
    for ( i = 0; i <= 24; i++)
    {
      Context.A[i] = 0;
      Context.B[i] = 0;
    }

    for ( i = 0; i <= 4; i++)
    {
      Context.C[i] = 0;
      Context.D[i] = 0;
    }

  }

  public static final byte[] shake128(byte[] data, int Offset, int size, int outSize)
  {
    ObnoRix.Base.TSHA3Context Context;
    Context = new ObnoRix.Base.TSHA3Context();
    initializeSHA3(Context,16);
    hashSHA3(Context,data,Offset,size);
    return finalizeSHAKE(Context,outSize);
  }

  public static final byte[] shake256(byte[] data, int Offset, int size, int outSize)
  {
    ObnoRix.Base.TSHA3Context Context;
    Context = new ObnoRix.Base.TSHA3Context();
    initializeSHA3(Context,32);
    hashSHA3(Context,data,Offset,size);
    return finalizeSHAKE(Context,outSize);
  }

  public static final int laneIndex(int x, int y)
  {
    return wrapIndex(y) * 5 + wrapIndex(x);
  }

  public static final byte[] hashSHA3(byte[] data, int start, int size, int aHashLen)
  {
    ObnoRix.Base.TSHA3Context Context;
    Context = new ObnoRix.Base.TSHA3Context();
    initializeSHA3(Context,aHashLen);
    hashSHA3(Context,data,start,size);
    return finalizeSHA3(Context);
  }

  static final long rotateLeftLong(long lw, int numberOfBits)
  {
    return lw >>> (64 - numberOfBits) | lw << numberOfBits;
  }

  static
  {
    roundConstants = new long[24];
    rotationOffsets = new int[25];
    system.fpc_tcon_qword_array_from_string("\u0000\u0000\u0000\u0001\u0000\u0000\u0000\u8082\u8000\u0000\u0000\u808a\u8000\u0000\u8000\u8000\u0000\u0000\u0000\u808b\u0000\u0000\u8000\u0001\u8000\u0000\u8000\u8081\u8000\u0000\u0000\u8009\u0000\u0000\u0000\u008a\u0000\u0000\u0000\u0088\u0000\u0000\u8000\u8009\u0000\u0000\u8000\n\u0000\u0000\u8000\u808b\u8000\u0000\u0000\u008b\u8000\u0000\u0000\u8089\u8000\u0000\u0000\u8003\u8000\u0000\u0000\u8002\u8000\u0000\u0000\u0080\u0000\u0000\u0000\u800a\u8000\u0000\u8000\n\u8000\u0000\u8000\u8081\u8000\u0000\u0000\u8080\u0000\u0000\u8000\u0001\u8000\u0000\u8000\u8008",roundConstants,0,24);
    system.fpc_tcon_longint_array_from_string("\u0000\u0000\u0000\u0001\u0000\u003e\u0000\u001c\u0000\u001b\u0000\u0024\u0000\u002c\u0000\u0006\u0000\u0037\u0000\u0014\u0000\u0003\u0000\n\u0000\u002b\u0000\u0019\u0000\u0027\u0000\u0029\u0000\u002d\u0000\u000f\u0000\u0015\u0000\u0008\u0000\u0012\u0000\u0002\u0000\u003d\u0000\u0038\u0000\u000e",rotationOffsets,0,25);
  }

}
