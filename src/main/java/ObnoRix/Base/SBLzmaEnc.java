package ObnoRix.Base;

import java.io.IOException;
import java.io.OutputStream;

import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAOutputStream;
import org.tukaani.xz.UnsupportedOptionsException;

/**
 * The LZMA encoder of SBLzma, handed on to org.tukaani.xz: a raw LZMA stream (with end marker)
 * whose 5 property bytes are written separately, as the zip LZMA method stores them.
 */
public final class SBLzmaEnc
{
  static final int LZMA_PROPS_SIZE = 5;

  /** The encoder handle kept in TLzmaContext.enc. */
  static final class Encoder
  {
    LZMA2Options options = new LZMA2Options();
  }

  /** Thrown through the tukaani stream when a vtable call reports an error. */
  static final class Stop extends IOException
  {
    final int code;

    Stop(int code)
    {
      this.code = code;
    }
  }

  public static Object lzmaEnc_Create(ISzAlloc alloc)
  {
    return new Encoder();
  }

  public static void lzmaEncProps_Init(TElLzmaEncProps props)
  {
    props.level = 5;
  }

  public static int lzmaEnc_SetProps(Object p, TElLzmaEncProps props)
  {
    try
    {
      ((Encoder) p).options.setPreset(Math.max(0, Math.min(9, props.level)));
      return SBLzma.SZ_OK;
    }
    catch (UnsupportedOptionsException e)
    {
      return 5; // SZ_ERROR_PARAM
    }
  }

  /** Writes lc/lp/pb and the dictionary size (little endian); size is the capacity in, the count out. */
  public static int lzmaEnc_WriteProperties(Object p, byte[] props, TSBLong size)
  {
    LZMA2Options o = ((Encoder) p).options;
    if (size.value < LZMA_PROPS_SIZE)
      return 5; // SZ_ERROR_PARAM
    int dict = o.getDictSize();
    props[0] = (byte) ((o.getPb() * 5 + o.getLp()) * 9 + o.getLc());
    for (int i = 0; i < 4; i++)
      props[1 + i] = (byte) (dict >>> (8 * i));
    size.value = LZMA_PROPS_SIZE;
    return SBLzma.SZ_OK;
  }

  /** Reads inStream to its end and writes the compressed data to outStream, reporting progress. */
  public static int lzmaEnc_Encode(Object p, final TElFileOutStream outStream, TElFileSeqInStream inStream,
      TElFileCompressProgress progress, ISzAlloc alloc, ISzAlloc allocBig)
  {
    final long[] outTotal = new long[1];
    OutputStream sink = new OutputStream()
    {
      @Override
      public void write(int b) throws IOException
      {
        write(new byte[]{(byte) b}, 0, 1);
      }

      @Override
      public void write(byte[] b, int off, int len) throws IOException
      {
        byte[] data = off == 0 && len == b.length ? b : java.util.Arrays.copyOfRange(b, off, off + len);
        if (outStream.Write.invoke(outStream, data, len) != len)
          throw new Stop(SBLzma.SZ_ERROR_WRITE);
        outTotal[0] += len;
      }
    };
    try
    {
      LZMAOutputStream lz = new LZMAOutputStream(sink, ((Encoder) p).options, true);
      byte[] buf = new byte[SBLzma.IN_BUF_SIZE];
      long inTotal = 0;
      while (true)
      {
        TSBLong n = new TSBLong();
        n.value = buf.length;
        int res = inStream.Read.invoke(inStream, buf, 0, n);
        if (res != SBLzma.SZ_OK)
          return res;
        if (n.value == 0)
          break;
        lz.write(buf, 0, (int) n.value);
        inTotal += n.value;
        if (progress != null && progress.Progress.invoke(progress, inTotal, outTotal[0]) != SBLzma.SZ_OK)
          return SBLzma.SZ_ERROR_PROGRESS;
      }
      lz.finish();
      return SBLzma.SZ_OK;
    }
    catch (Stop e)
    {
      return e.code;
    }
    catch (IOException e)
    {
      return SBLzma.SZ_ERROR_WRITE;
    }
  }

  public static void lzmaEnc_Destroy(Object p, ISzAlloc alloc, ISzAlloc allocBig)
  {
  }
}
