package ObnoRix.Base;

import java.lang.reflect.Array;

import org.freepascal.rtl.system;

/**
 * Basic BLAKE2 hash function implementation.
 */
public final class SBBLAKE2
{
    static final String SIllegalParameters = "";
    static int[] IVS = new int[8];
    static long[] IVB = new long[8];
    /* Sigma values are shared by Blake2B and Blake2S */
    static byte[][] Sigma;

    static
    {
        Sigma = (byte[][])Array.newInstance(byte.class, new int[]{12, 16});
        system.fpc_tcon_cardinal_array_from_string("\u6a09\ue667\ubb67\uae85\u3c6e\uf372\ua54f\uf53a\u510e\u527f\u9b05\u688c\u1f83\ud9ab\u5be0\ucd19", IVS, 0, 8);
        system.fpc_tcon_qword_array_from_string("\u6a09\ue667\uf3bc\uc908\ubb67\uae85\u84ca\ua73b\u3c6e\uf372\ufe94\uf82b\ua54f\uf53a\u5f1d\u36f1\u510e\u527f\uade6\u82d1\u9b05\u688c\u2b3e\u6c1f\u1f83\ud9ab\ufb41\ubd6b\u5be0\ucd19\u137e\u2179", IVB, 0, 8);
        system.fpc_tcon_byte_array_from_string("\u0001\u0203\u0405\u0607\u0809\u0a0b\u0c0d\u0e0f", Sigma[0], 0, 16);
        system.fpc_tcon_byte_array_from_string("\u0e0a\u0408\u090f\u0d06\u010c\u0002\u0b07\u0503", Sigma[1], 0, 16);
        system.fpc_tcon_byte_array_from_string("\u0b08\u0c00\u0502\u0f0d\u0a0e\u0306\u0701\u0904", Sigma[2], 0, 16);
        system.fpc_tcon_byte_array_from_string("\u0709\u0301\u0d0c\u0b0e\u0206\u050a\u0400\u0f08", Sigma[3], 0, 16);
        system.fpc_tcon_byte_array_from_string("\u0900\u0507\u0204\u0a0f\u0e01\u0b0c\u0608\u030d", Sigma[4], 0, 16);
        system.fpc_tcon_byte_array_from_string("\u020c\u060a\u000b\u0803\u040d\u0705\u0f0e\u0109", Sigma[5], 0, 16);
        system.fpc_tcon_byte_array_from_string("\u0c05\u010f\u0e0d\u040a\u0007\u0603\u0902\u080b", Sigma[6], 0, 16);
        system.fpc_tcon_byte_array_from_string("\u0d0b\u070e\u0c01\u0309\u0500\u0f04\u0806\u020a", Sigma[7], 0, 16);
        system.fpc_tcon_byte_array_from_string("\u060f\u0e09\u0b03\u0008\u0c02\u0d07\u0104\u0a05", Sigma[8], 0, 16);
        system.fpc_tcon_byte_array_from_string("\u0a02\u0804\u0706\u0105\u0f0b\u090e\u030c\u0d00", Sigma[9], 0, 16);
        system.fpc_tcon_byte_array_from_string("\u0001\u0203\u0405\u0607\u0809\u0a0b\u0c0d\u0e0f", Sigma[10], 0, 16);
        system.fpc_tcon_byte_array_from_string("\u0e0a\u0408\u090f\u0d06\u010c\u0002\u0b07\u0503", Sigma[11], 0, 16);
    }

    static final void blockBlake2B(TBlake2BContext context, boolean last)
    {
        long[] m = new long[]{};
        long[] V = new long[]{};
        int i = 0;
        long[][] stack2 = new long[1][];
        m = (long[])system.fpc_setlength_dynarr_generic(m, new long[16], false, true);
        V = (long[])system.fpc_setlength_dynarr_generic(V, new long[16], false, true);
        i = (int)(-1);
        do
        {
            i++;
            V[i] = context.H[i];
            V[i + 8] = IVB[i];
        }
        while (!(i >= 7));
        V[12] = (context.T[0]) ^ V[12];
        V[13] = (context.T[1]) ^ V[13];
        if (last)
        {
            V[14] = (long)(V[14] ^ 0xffffffffffffffffL);
        }
        i = (int)(-1);
        do
        {
            i++;
            m[i] = get64(context.Buffer, i << 3);
        }
        while (!(i >= 15));
        i = (int)(-1);
        do
        {
            i++;
            stack2[0] = V;
            gb(0, 4, 8, 12, m[Sigma[i][0] & 255 & 255], m[Sigma[i][1] & 255 & 255], stack2);
            V = stack2[0];
            stack2[0] = V;
            gb(1, 5, 9, 13, m[Sigma[i][2] & 255 & 255], m[Sigma[i][3] & 255 & 255], stack2);
            V = stack2[0];
            stack2[0] = V;
            gb(2, 6, 10, 14, m[Sigma[i][4] & 255 & 255], m[Sigma[i][5] & 255 & 255], stack2);
            V = stack2[0];
            stack2[0] = V;
            gb(3, 7, 11, 15, m[Sigma[i][6] & 255 & 255], m[Sigma[i][7] & 255 & 255], stack2);
            V = stack2[0];
            stack2[0] = V;
            gb(0, 5, 10, 15, m[Sigma[i][8] & 255 & 255], m[Sigma[i][9] & 255 & 255], stack2);
            V = stack2[0];
            stack2[0] = V;
            gb(1, 6, 11, 12, m[Sigma[i][10] & 255 & 255], m[Sigma[i][11] & 255 & 255], stack2);
            V = stack2[0];
            stack2[0] = V;
            gb(2, 7, 8, 13, m[Sigma[i][12] & 255 & 255], m[Sigma[i][13] & 255 & 255], stack2);
            V = stack2[0];
            stack2[0] = V;
            gb(3, 4, 9, 14, m[Sigma[i][14] & 255 & 255], m[Sigma[i][15] & 255 & 255], stack2);
            V = stack2[0];
        }
        while (!(i >= 11));
        i = (int)(-1);
        do
        {
            i++;
            context.H[i] = (long)(context.H[i] ^ V[i] ^ V[i + 8]);
        }
        while (!(i >= 7));
    }

    static final void blockBlake2S(TBlake2SContext context, boolean last)
    {
        int[] m = new int[]{};
        int[] V = new int[]{};
        int i = 0;
        int[][] stack2 = new int[1][];
        m = (int[])system.fpc_setlength_dynarr_generic(m, new int[16], false, true);
        V = (int[])system.fpc_setlength_dynarr_generic(V, new int[16], false, true);
        i = (int)(-1);
        do
        {
            i++;
            V[i] = context.H[i];
            V[i + 8] = IVS[i];
        }
        while (!(i >= 7));
        V[12] = context.T[0] ^ V[12];
        V[13] = context.T[1] ^ V[13];
        if (last)
        {
            V[14] = V[14] ^ (int)(4294967295L);
        }
        i = (int)(-1);
        do
        {
            i++;
            m[i] = get32(context.Buffer, i << 2);
        }
        while (!(i >= 15));
        i = (int)(-1);
        do
        {
            i++;
            stack2[0] = V;
            gs(0, 4, 8, 12, m[Sigma[i][0] & 255 & 255], m[Sigma[i][1] & 255 & 255], stack2);
            V = stack2[0];
            stack2[0] = V;
            gs(1, 5, 9, 13, m[Sigma[i][2] & 255 & 255], m[Sigma[i][3] & 255 & 255], stack2);
            V = stack2[0];
            stack2[0] = V;
            gs(2, 6, 10, 14, m[Sigma[i][4] & 255 & 255], m[Sigma[i][5] & 255 & 255], stack2);
            V = stack2[0];
            stack2[0] = V;
            gs(3, 7, 11, 15, m[Sigma[i][6] & 255 & 255], m[Sigma[i][7] & 255 & 255], stack2);
            V = stack2[0];
            stack2[0] = V;
            gs(0, 5, 10, 15, m[Sigma[i][8] & 255 & 255], m[Sigma[i][9] & 255 & 255], stack2);
            V = stack2[0];
            stack2[0] = V;
            gs(1, 6, 11, 12, m[Sigma[i][10] & 255 & 255], m[Sigma[i][11] & 255 & 255], stack2);
            V = stack2[0];
            stack2[0] = V;
            gs(2, 7, 8, 13, m[Sigma[i][12] & 255 & 255], m[Sigma[i][13] & 255 & 255], stack2);
            V = stack2[0];
            stack2[0] = V;
            gs(3, 4, 9, 14, m[Sigma[i][14] & 255 & 255], m[Sigma[i][15] & 255 & 255], stack2);
            V = stack2[0];
        }
        while (!(i >= 9));
        i = (int)(-1);
        do
        {
            i++;
            context.H[i] = context.H[i] ^ V[i] ^ V[i + 8];
        }
        while (!(i >= 7));
    }

    /**
     * Computes Blake2B hash of a given message.
     */
    public static final byte[] finalizeBlake2B(TBlake2BContext context)
    {
        byte[] hash = new byte[]{};
        int i = 0;
        byte[][] stack1 = new byte[1][];
        // unsigned overflow of the low counter word carries into the high one
        if (Long.compareUnsigned(context.T[0] += context.BufSize, context.BufSize) < 0)
        {
            context.T[1] += 1;
        }
        while (context.BlockLen > context.BufSize)
        {
            context.Buffer[context.BufSize++] = 0;
        }
        blockBlake2B(context, true);
        stack1[0] = hash;
        SBUtils.setLength(stack1, context.HashLength);
        hash = stack1[0];
        i = (int)(-1);
        int stop0 = context.HashLength - 1;
        if (stop0 >= 0)
        {
            do
            {
                i++;
                hash[i] = (byte)((int)(context.H[i >>> 3] >>> ((i & 7) << 3)) & 255 & 255);
            }
            while (!(stop0 <= i));
        }
        return hash;
    }

    /**
     * Computes Blake2S hash of a given message.
     */
    public static final byte[] finalizeBlake2S(TBlake2SContext context)
    {
        byte[] hash = new byte[]{};
        int i = 0;
        byte[][] stack1 = new byte[1][];
        // unsigned overflow of the low counter word carries into the high one
        if (Integer.compareUnsigned(context.T[0] += context.BufSize, context.BufSize) < 0)
        {
            context.T[1]++;
        }
        while (context.BlockLen > context.BufSize)
        {
            context.Buffer[context.BufSize++] = 0;
        }
        blockBlake2S(context, true);
        stack1[0] = hash;
        SBUtils.setLength(stack1, context.HashLength);
        hash = stack1[0];
        i = (int)(-1);
        int stop0 = context.HashLength - 1;
        if (stop0 >= 0)
        {
            do
            {
                i++;
                hash[i] = (byte)(context.H[i >>> 2] >>> ((i & 3) << 3) & 255 & 255);
            }
            while (!(stop0 <= i));
        }
        return hash;
    }

    static final void gb(int a, int b, int c, int d, long x, long y, long[][] V)
    {
        V[0][a] += x + V[0][b];
        V[0][d] = rotr64(V[0][a] ^ V[0][d], (long)(32));
        V[0][c] += V[0][d];
        V[0][b] = rotr64(V[0][c] ^ V[0][b], (long)(24));
        V[0][a] += y + V[0][b];
        V[0][d] = rotr64(V[0][a] ^ V[0][d], (long)(16));
        V[0][c] += V[0][d];
        V[0][b] = rotr64(V[0][c] ^ V[0][b], (long)(63));
    }

    static final int get32(byte[] m, int offset)
    {
        if (offset < 0 || (m != null ? m.length : 0) < offset + 4)
        {
            throw new EObnoRixError("");
        }
        return (m[offset] & 255 & 255) ^ (int)(((m[offset + 1] & 255 & 255) << 8)) ^ (int)(((m[offset + 2] & 255 & 255) << 16)) ^ (int)(((m[offset + 3] & 255 & 255) << 24));
    }

    static final long get64(byte[] m, int offset)
    {
        long result = 0;
        if (offset < 0 || (m != null ? m.length : 0) < offset + 8)
        {
            throw new EObnoRixError("");
        }
        result = (long)((m[offset] & 255 & 255) ^ (int)(((m[offset + 1] & 255 & 255) << 8)) ^ (int)(((m[offset + 2] & 255 & 255) << 16)) ^ (int)(((m[offset + 3] & 255 & 255) << 24)) & 4294967295L);
        result ^= ((long)(((m[offset + 4] & 255 & 255) ^ (int)(((m[offset + 5] & 255 & 255) << 8)) ^ (int)(((m[offset + 6] & 255 & 255) << 16)) ^ (int)(((m[offset + 7] & 255 & 255) << 24))) & 4294967295L) << 32);
        return result;
    }

    static final void gs(int a, int b, int c, int d, int x, int y, int[][] V)
    {
        V[0][a] += x + V[0][b];
        V[0][d] = rotr32(V[0][a] ^ V[0][d], 16);
        V[0][c] += V[0][d];
        V[0][b] = rotr32(V[0][c] ^ V[0][b], 12);
        V[0][a] += y + V[0][b];
        V[0][d] = rotr32(V[0][a] ^ V[0][d], 8);
        V[0][c] += V[0][d];
        V[0][b] = rotr32(V[0][c] ^ V[0][b], 7);
    }

    /**
     * Hashes data using Blake2B hash function.
     * 
     * @param context
     * The previously initialized context.
     * 
     * @param data
     * The data to hash.
     * 
     * @param offset
     * Data offset in the buffer.
     * 
     * @param length
     * The number of bytes to hash.
     */
    public static final void hashBlake2B(TBlake2BContext context, byte[] data, int offset, long length)
    {
        long copied = 0;
        if (length == 0)
        {
            return;
        }
        while (length != 0)
        {
            copied = SBUtils.min(context.BlockLen - context.BufSize, length);
            SBUtils.sbMove(data, offset, context.Buffer, context.BufSize, (int)(copied));
            context.BufSize += (int)(copied);
            length -= copied;
            // a full block is compressed only when more data follows; the last one is left for finalization
            if (context.BlockLen == context.BufSize && length != 0)
            {
                if (Long.compareUnsigned(context.T[0] += context.BufSize, context.BufSize) < 0)
                {
                    context.T[1] += 1;
                }
                blockBlake2B(context, false);
                context.BufSize = 0;
            }
            offset += (int)(copied);
        }
    }

    /**
     * Hashes data using Blake2S hash function.
     * 
     * @param context
     * The previously initialized context.
     * 
     * @param data
     * The data to hash.
     * 
     * @param offset
     * Data offset in the buffer.
     * 
     * @param length
     * The number of bytes to hash.
     */
    public static final void hashBlake2S(TBlake2SContext context, byte[] data, int offset, int length)
    {
        int copied = 0;
        if (!(length != 0))
        {
            return;
        }
        while (length != 0)
        {
            copied = (int)(SBUtils.min(context.BlockLen - context.BufSize, (long)(length) & 4294967295L));
            SBUtils.sbMove(data, offset, context.Buffer, context.BufSize, (int)(copied));
            context.BufSize += (int)(copied);
            length -= copied;
            if (context.BlockLen == context.BufSize && length != 0)
            {
                context.T[0] += context.BufSize;
                if (Integer.compareUnsigned(context.T[0], context.BufSize) < 0)
                {
                    context.T[1]++;
                }
                blockBlake2S(context, false);
                context.BufSize = 0;
            }
            offset += (int)(copied);
        }
    }

    /**
     * Initializes context variables for Blake2B hash computation.
     */
    public static final void initializeBlake2B(TBlake2BContext context, int hashLength, byte[] key)
    {
        int keyLength = 0;
        int i = 0;
        long[][] stack1 = new long[1][];
        byte[][] stack2 = new byte[1][];
        keyLength = key != null ? key.length : 0;
        if (hashLength > 64 || keyLength > 64)
        {
            throw new EObnoRixError("");
        }
        if ((context.H != null ? context.H.length : 0) != 8)
        {
            stack1[0] = context.H;
            stack1[0] = (long[])system.fpc_setlength_dynarr_generic(stack1[0], new long[8], false, true);
            context.H = stack1[0];
        }
        if ((context.T != null ? context.T.length : 0) != 2)
        {
            stack1[0] = context.T;
            stack1[0] = (long[])system.fpc_setlength_dynarr_generic(stack1[0], new long[2], false, true);
            context.T = stack1[0];
        }
        i = (int)(-1);
        do
        {
            i++;
            context.H[i] = IVB[i];
        }
        while (!(i >= 7));
        context.H[0] = hashLength ^ (keyLength << 8 ^ (context.H[0] ^ 0x1010000L));
        context.BlockLen = 128;
        stack2[0] = context.Buffer;
        SBUtils.setLength(stack2, context.BlockLen);
        context.Buffer = stack2[0];
        context.T[0] = 0;
        context.T[1] = 0;
        context.BufSize = 0;
        context.HashLength = hashLength;
        i = keyLength - 1;
        int stop0 = context.BlockLen - 1;
        if (stop0 >= keyLength)
        {
            do
            {
                i++;
                context.Buffer[i] = 0;
            }
            while (!(stop0 <= i));
        }
        if (keyLength > 0)
        {
            hashBlake2B(context, key, 0, (long)(keyLength));
            context.BufSize = context.BlockLen;
        }
    }

    /**
     * Initializes context variables for Blake2S hash computation.
     */
    public static final void initializeBlake2S(TBlake2SContext context, int hashLength, byte[] key)
    {
        int keyLength = 0;
        int i = 0;
        int[][] stack1 = new int[1][];
        byte[][] stack2 = new byte[1][];
        keyLength = key != null ? key.length : 0;
        if (hashLength > 32 || keyLength > 32)
        {
            throw new EObnoRixError("");
        }
        if ((context.H != null ? context.H.length : 0) != 8)
        {
            stack1[0] = context.H;
            SBUtils.setLength(stack1, 8, false);
            context.H = stack1[0];
        }
        if ((context.T != null ? context.T.length : 0) != 2)
        {
            stack1[0] = context.T;
            SBUtils.setLength(stack1, 2, false);
            context.T = stack1[0];
        }
        i = (int)(-1);
        do
        {
            i++;
            context.H[i] = IVS[i];
        }
        while (!(i >= 7));
        context.H[0] = context.H[0] ^ 16842752;
        context.H[0] = hashLength ^ (keyLength << 8 ^ context.H[0]);
        context.BlockLen = 64;
        stack2[0] = context.Buffer;
        SBUtils.setLength(stack2, context.BlockLen);
        context.Buffer = stack2[0];
        context.T[0] = 0;
        context.T[1] = 0;
        context.BufSize = 0;
        context.HashLength = hashLength;
        i = keyLength - 1;
        int stop0 = context.BlockLen - 1;
        if (stop0 >= keyLength)
        {
            do
            {
                i++;
                context.Buffer[i] = 0;
            }
            while (!(stop0 <= i));
        }
        if (keyLength > 0)
        {
            hashBlake2S(context, key, 0, keyLength);
            context.BufSize = context.BlockLen;
        }
    }

    /**
     * Calculates Blake2B hash using a given key and hash size.
     * 
     * @param data
     * The data to hash.
     * 
     * @param offset
     * Data offset in the buffer.
     * 
     * @param length
     * The number of bytes to hash.
     * 
     * @param hashLength
     * Hash length in bytes; may be between 1 and 64.
     * 
     * @param key
     * The key to use
     *  may be binary blank; must be no longer than 64 bytes
     *  otherwise.
     */
    public static final byte[] hashBlake2B(byte[] data, int offset, long length, int hashLength, byte[] key)
    {
        TBlake2BContext context = new TBlake2BContext();

        initializeBlake2B(context, hashLength, key);
        hashBlake2B(context, data, offset, length);
        return finalizeBlake2B(context);
    }

    /**
     * Calculates Blake2S hash using a given key and hash size.
     * 
     * @param data
     * The data to hash.
     * 
     * @param offset
     * Data offset in the buffer.
     * 
     * @param length
     * The number of bytes to hash.
     * 
     * @param hashLength
     * Hash length in bytes; may be between 1 and 32.
     * 
     * @param key
     * The key to use
     *  may be binary blank; must be no longer than 32 bytes
     *  otherwise.
     */
    public static final byte[] hashBlake2S(byte[] data, int offset, int length, int hashLength, byte[] key)
    {
        TBlake2SContext context = new TBlake2SContext();

        initializeBlake2S(context, hashLength, key);
        hashBlake2S(context, data, offset, length);
        return finalizeBlake2S(context);
    }

    static final int rotr32(int w, int c)
    {
        return (int)(w >>> c ^ w << (32 - c));
    }

    static final long rotr64(long w, long c)
    {
        return (long)(w >>> c ^ w << (64 - c));
    }

}
