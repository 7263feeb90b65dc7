/*
 * Provides zlib-style constants, a small shared table, memory helpers, an error-code check and an
 * Adler-32 checksum. adler32 splits the running 32-bit value into two sums, feeds the buffer in
 * chunks of at most 5552 bytes, and reduces both sums modulo 65521 after each chunk. Within a
 * chunk, each 16-byte run goes through nested frame objects: adler32Do16 calls adler32Do8 twice,
 * Do8 calls Do4 twice, Do4 calls Do2 twice, and each Do2 calls adler32Do1 twice. adler32Do1
 * reaches the shared Adler32State through four parentFrame links, so the caller must advance
 * bufIndex by 16 after each run.
 */
package ObnoRix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

public final class SBZCommonUnit {
  public static final byte Z_NO_FLUSH = 0;
  public static final byte Z_PARTIAL_FLUSH = 1;
  public static final byte Z_SYNC_FLUSH = 2;
  public static final byte Z_FULL_FLUSH = 3;
  public static final byte Z_FINISH = 4;
  public static final byte Z_BLOCK = 5;
  public static final byte Z_OK = 0;
  public static final byte Z_STREAM_END = 1;
  public static final byte Z_NEED_DICT = 2;
  public static final byte Z_DATA_ERROR = -3;
  public static final byte Z_MEM_ERROR = -4;
  public static final byte Z_BUF_ERROR = -5;
  public static final byte Z_VERSION_ERROR = -6;
  public static final byte Z_STREAM_ERROR = -2;
  public static final byte Z_DEFLATED = 8;
  public static final byte Z_RLE = 3;
  public static final byte Z_FIXED = 4;
  public static final byte MAX_WBITS = 15;
  public static final byte PRESET_DICT = 32;
  public static final Object Z_NULL = null;
  public static final byte LENGTH_CODES = 29;
  public static final short LITERALS = 256;
  public static final short L_CODES = 286;
  public static final byte D_CODES = 30;
  public static final byte MAX_BITS = 15;
  public static final short HEAP_SIZE = 573;
  static final short BASE = -15;
  public static final byte BL_CODES = 19;
  public static final short MAXD = 592;
  public static final byte MAX_PTR = 10;

  /**
   * Holds 11 entries, indices 0 to 10; the static initializer below passes it to
   * fpc_initialize_array_record when the class loads.
   */
  public static ptr_table_s[] table = new ptr_table_s[(int)10 - (int)0 + 1];
  static final short NMAX = 5552;
  public static final short ENOUGH = 2048;
  public static final short ZLIB_VERNUM = 4640;
  public static byte[] ZLIB_VERSION = SBUtils.createByteArrayConst(
      AnsistringClass.CreateFromLiteralStringBytes("1.2.3", (short)0));

  /**
   * The offsets passed down add up so that the 16 adler32Do1 calls read bytes bufIndex+0 through
   * bufIndex+15 in order: 0 and 8 here, +4 in Do8, +2 in Do4 and +1 in Do2; bufIndex itself is
   * left unchanged.
   */
  public static final void adler32Do16( Adler32State adler) {
    Do16Frame _stackframe = new Do16Frame();
    int k = 0;
    _stackframe.parentFrame = adler;
    adler32Do8( _stackframe,  ((byte)k));
    adler32Do8( _stackframe,  ((byte)8));
  }

  public static final void adler32Do8( Do16Frame _stackframe, byte k) {
    Do8Frame _stackframeVar1 = new Do8Frame();
    int j = 0;
    j = ((k & 0xff) & 0xff);
    _stackframeVar1.parentFrame = _stackframe;
    adler32Do4( _stackframeVar1,  ((byte)j));
    adler32Do4( _stackframeVar1,  ((byte)(j + 4 & 0xff)));
  }

  public static final void adler32Do1( Do2Frame _stackframevar2, byte k) {
    // walk up through the Do4, Do8 and Do16 frames to the adler32 state
    Adler32State adler = _stackframevar2.parentFrame.parentFrame.parentFrame.
        parentFrame;
    // Both the offset and the byte are masked to 0..255, so bytes above 127 add their unsigned
    // value rather than a negative one.
    int j = adler.buf[((k & 0xff) & 0xff) + adler.bufIndex] & 0xff & 0xff;
    adler.s1 += j;
    int i = adler.s1;
    adler.s2 += i;
  }

  public static final void adler32Do4( Do8Frame _stackframevar3, byte k) {
    Do4Frame _stackframe = new Do4Frame();
    int j = 0;
    j = ((k & 0xff) & 0xff);
    _stackframe.parentFrame = _stackframevar3;
    adler32Do2( _stackframe,  ((byte)j));
    adler32Do2( _stackframe,  ((byte)(j + 2 & 0xff)));
  }

  public static final void adler32Do2( Do4Frame _stackframevar4, byte k) {
    Do2Frame _stackframe = new Do2Frame();
    int j = 0;
    j = ((k & 0xff) & 0xff);
    _stackframe.parentFrame = _stackframevar4;
    adler32Do1( _stackframe,  ((byte)j));
    adler32Do1( _stackframe,  ((byte)(j + 1 & 0xff)));
  }

  public static final int adler32(int adler, byte[] buf, int len) {
    // Same checksum as the four-argument overload, reading from index 0.
    return adler32(adler, buf, 0, len);
  }

  /**
   * Non-negative codes come back unchanged; a negative one such as -3 throws an Exception with the
   * message "Compression error -3".
   */
  public static final int cCheck(int errcode) throws Exception {
    int result = 0;
    if (errcode >= 0) {
      result = errcode;
      return result;
    }
    String res = "";
    res = res + "Compression error " +
		Integer.valueOf(errcode).toString();
    throw new Exception(res);
  }

  /**
   * Returns a new array of items*size bytes, built by resizing an empty array through
   * SBUtils.setLength.
   */
  public static final byte[] zlibAllocMem(byte[] opaque, int items, int size) {
    byte[] result = new byte[0];
    byte[][] ptr = new byte[][] { new byte[0] };
    SBUtils.setLength(ptr, items * size);
    result = ptr[0];
    return result;
  }

  public static final void zlibFreeMem(byte[] opaque, byte[] addrVar) {
    byte[][] ptr = new byte[][] { addrVar };
    SBUtils.setLength(ptr, 0);
    addrVar = ptr[0];
  }

  /**
   * Copies size bytes from the start of source to the start of dest.
   */
  public static final void zlibMemCpy(byte[] dest, byte[] source, int size) {
    SBUtils.sbMove(source, 0, dest, 0, size);
  }

  /**
   * Returns the same array object held in ZLIB_VERSION.
   */
  public static final byte[] zlibVersion() {
    byte[] result = new byte[0];
    result = ZLIB_VERSION;
    return result;
  }

  /**
   * A null or empty buffer returns 1 whatever adler is. Example: adler=1, one byte 97, len=1 gives
   * s1=1+97=98, s2=0+98=98, so the result is 98<<16|98 = 0x00620062.
   */
  public static final int adler32(int adler, byte[] buf, int bufIndex, int len) {
    int i = 0;
    byte k = 0;
    int result = 0;
    int n = 0;
    Adler32State _stackframe = new Adler32State();
    _stackframe.buf = buf;
    _stackframe.s1 = adler & 0xffff;
    _stackframe.s2 = adler >>> 16 & 0xffff;
    if ( (_stackframe.buf != null ? _stackframe.buf.length : 0) != 0 ) {
        _stackframe.bufIndex = bufIndex;
        // lengths are treated as unsigned
        while (( ((len ^ 0x80000000)) > ((int)0x80000000) )) {
          // 5552 matches NMAX; it is the largest chunk for which s2 cannot overflow 32 bits before
          // the modulo below.
          if ( ((len ^ 0x80000000)) >= (((int)0x80000000) + 5552) ) {
            n = 5552;
          } else {
            n = len;
          }
          len -= n;
          // Do16 reads relative to bufIndex without moving it, so the index is advanced here.
          while (( ((n ^ 0x80000000)) >= (((int)0x80000000) + 16) )) {
            adler32Do16( _stackframe);
            _stackframe.bufIndex += 16;
            n -= 16;
          }
          // Handles the 0 to 15 bytes left after the 16-byte runs, one at a time.
          if ( ((n) != 0) ) {
            do {
              k = _stackframe.buf[_stackframe.bufIndex];
              i = k & 0xff & 0xff;
              _stackframe.s1 += i;
              ++_stackframe.bufIndex;
              int j = _stackframe.s1;
              _stackframe.s2 += j;
              --n;
            } while (!( (n==0) ));
          }
          // The modulo is taken on the unsigned 64-bit view, so a sum with bit 31 set is not
          // treated as negative.
          _stackframe.s1 = (int) (( ((long)(((long)_stackframe.s1) & 0xffffffffL)) %
                                   ((long)(((long)65521) & 0xffffffffL)) ) &
                                  ((long)0xffffffffL));
          _stackframe.s2 = (int) (( ((long)(((long)_stackframe.s2) & 0xffffffffL)) %
                                   ((long)(((long)65521) & 0xffffffffL)) ) &
                                  ((long)0xffffffffL));
        }
        // Packs s2 into the high 16 bits and s1 into the low 16 bits.
        result = _stackframe.s2 << 16 | _stackframe.s1;
    } else {
      result = 1;
    }
    return result;
  }

  private static final void finalizeImplicit() {
  }

  static {
    system.fpc_initialize_array_record(
        table, 0, new ptr_table_s());
  }
}
