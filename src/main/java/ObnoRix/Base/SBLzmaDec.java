package ObnoRix.Base;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.tukaani.xz.LZMAInputStream;

/**
 * LZMA decoder entry points, handing the decoding on to org.tukaani:xz. Input is taken in
 * chunks; what can be decoded from the input so far is handed out, at most the requested
 * amount per call.
 */
public final class SBLzmaDec {

    public static void lzmaDec_Construct(TElLzmaDec p) {
        p.input.reset();
        p.decoded = new byte[0];
        p.delivered = 0;
    }

    public static int lzmaDec_Allocate(TElLzmaDec p, byte[] props, int propsSize, ISzAlloc alloc) {
        if (props == null || propsSize < 5 || props.length < 5)
            return SBLzma.SZ_ERROR_DATA;
        System.arraycopy(props, 0, p.props, 0, 5);
        return SBLzma.SZ_OK;
    }

    public static void lzmaDec_Init(TElLzmaDec p) {
        lzmaDec_Construct(p);
    }

    public static void lzmaDec_Free(TElLzmaDec p, ISzAlloc alloc) {
        lzmaDec_Construct(p);
    }

    public static int lzmaDec_DecodeToBuf(TElLzmaDec p, byte[] dest, int destOffset, TSBLong destLen, byte[] src,
                                          int srcOffset, TSBLong srcLen, TSBLzmaFinishMode finishMode, TSBLzmaStatus status) {
        if (p.delivered < p.decoded.length) {
            srcLen.value = 0;
        } else {
            p.input.write(src, srcOffset, (int) srcLen.value);
            try {
                p.decoded = decodeAll(p);
            } catch (IOException e) {
                destLen.value = 0;
                return SBLzma.SZ_ERROR_DATA;
            }
        }
        int n = (int) Math.min(destLen.value, p.decoded.length - p.delivered);
        System.arraycopy(p.decoded, p.delivered, dest, destOffset, n);
        p.delivered += n;
        destLen.value = n;
        return SBLzma.SZ_OK;
    }

    /** Decodes the input taken so far; a stream cut short gives the output up to the cut. */
    private static byte[] decodeAll(TElLzmaDec p) throws IOException {
        int dictSize = (p.props[1] & 0xFF) | (p.props[2] & 0xFF) << 8 | (p.props[3] & 0xFF) << 16 | (p.props[4] & 0xFF) << 24;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        LZMAInputStream in = new LZMAInputStream(new ByteArrayInputStream(p.input.toByteArray()), -1, p.props[0], dictSize);
        byte[] buf = new byte[4096];
        try {
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
        } catch (java.io.EOFException e) {
            // more input is needed for the rest
        }
        return out.toByteArray();
    }
}
