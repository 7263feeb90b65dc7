package ObnoRix.Base;

/**
 * The LZMA decoder of SBLzma, handed on to org.tukaani.xz through TElLzmaDec: reads the 5 LZMA
 * property bytes, then decodes the raw stream piece by piece.
 */
public final class SBLzmaDec
{
  static final int SZ_ERROR_UNSUPPORTED = 4;

  public static void lzmaDec_Construct(TElLzmaDec p)
  {
  }

  public static int lzmaDec_Allocate(TElLzmaDec p, byte[] props, int propsSize, ISzAlloc alloc)
  {
    if (propsSize < 5 || (props[0] & 0xff) >= 9 * 5 * 5)
      return SZ_ERROR_UNSUPPORTED;
    p.propsByte = props[0];
    p.dictSize = (props[1] & 0xff) | (props[2] & 0xff) << 8 | (props[3] & 0xff) << 16 | (props[4] & 0xff) << 24;
    if (p.dictSize < 0)
      return SZ_ERROR_UNSUPPORTED;
    return SBLzma.SZ_OK;
  }

  public static void lzmaDec_Init(TElLzmaDec p)
  {
    p.start();
  }

  /**
   * destLen and srcLen hold the room and the input count on entry and the bytes written and read
   * on return. With LZMA_FINISH_END the decoder reads on to the end marker after the last byte.
   * status is only read by callers through its ordinal and is left as it is.
   */
  public static int lzmaDec_DecodeToBuf(TElLzmaDec p, byte[] dest, int destOff, TSBLong destLen, byte[] src,
      int srcOff, TSBLong srcLen, TSBLzmaFinishMode finishMode, TSBLzmaStatus status)
  {
    int[] outLen = {(int) destLen.value};
    int[] inLen = {(int) srcLen.value};
    int res = p.decode(dest, destOff, outLen, src, srcOff, inLen, finishMode == TSBLzmaFinishMode.LZMA_FINISH_END);
    destLen.value = outLen[0];
    srcLen.value = inLen[0];
    return res == 0 ? SBLzma.SZ_OK : SBLzma.SZ_ERROR_DATA;
  }

  public static void lzmaDec_Free(TElLzmaDec p, ISzAlloc alloc)
  {
    if (p != null)
      p.stop();
  }
}
