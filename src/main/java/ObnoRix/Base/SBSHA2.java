/*
 * Computes SHA-224, SHA-256, SHA-384 and SHA-512 digests over byte arrays. A caller first sets up
 * a context with an initialize call, which loads eight chaining words and sizes the block buffer.
 * Hash calls then feed bytes: each full 64- or 128-byte block is compressed by blockSHA256 or
 * blockSHA512, and the leftover tail is kept in the context buffer. A finalize call pads that
 * tail, appends the bit length, compresses the last one or two blocks and packs the chaining words
 * into a digest record. SHA-224 and SHA-384 reuse the 256 and 512 paths and differ only in their
 * starting words and in how many output words they keep.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBSHA2 {
    /**
     * Round constants for the 32-bit compression, one per round (64 rounds), filled by the static
     * initializer before any static method of the class can run.
     */
    static int[] SHA256K = new int[64];
    /**
     * Round constants for the 64-bit compression, one per round (80 rounds).
     */
    static long[] SHA512K = new long[80];

    static {
        // Unpacks the packed string into SHA256K starting at index 0, 64 entries; the next call
        // does the same for the 80 long constants of SHA512K.
        system.fpc_tcon_cardinal_array_from_string("\u428a\u2f98\u7137\u4491\ub5c0\ufbcf\ue9b5\udba5\u3956\uc25b\u59f1\u11f1\u923f\u82a4\uab1c\u5ed5\ud807\uaa98\u1283\u5b01\u2431\u85be\u550c\u7dc3\u72be\u5d74\u80de\ub1fe\u9bdc\u06a7\uc19b\uf174\ue49b\u69c1\uefbe\u4786\u0fc1\u9dc6\u240c\ua1cc\u2de9\u2c6f\u4a74\u84aa\u5cb0\ua9dc\u76f9\u88da\u983e\u5152\ua831\uc66d\ub003\u27c8\ubf59\u7fc7\uc6e0\u0bf3\ud5a7\u9147\u06ca\u6351\u1429\u2967\u27b7\u0a85\u2e1b\u2138\u4d2c\u6dfc\u5338\u0d13\u650a\u7354\u766a\u0abb\u81c2\uc92e\u9272\u2c85\ua2bf\ue8a1\ua81a\u664b\uc24b\u8b70\uc76c\u51a3\ud192\ue819\ud699\u0624\uf40e\u3585\u106a\ua070\u19a4\uc116\u1e37\u6c08\u2748\u774c\u34b0\ubcb5\u391c\u0cb3\u4ed8\uaa4a\u5b9c\uca4f\u682e\u6ff3\u748f\u82ee\u78a5\u636f\u84c8\u7814\u8cc7\u0208\u90be\ufffa\ua450\u6ceb\ubef9\ua3f7\uc671\u78f2", SHA256K, 0, 64);
        system.fpc_tcon_qword_array_from_string("\u428a\u2f98\ud728\uae22\u7137\u4491\u23ef\u65cd\ub5c0\ufbcf\uec4d\u3b2f\ue9b5\udba5\u8189\udbbc\u3956\uc25b\uf348\ub538\u59f1\u11f1\ub605\ud019\u923f\u82a4\uaf19\u4f9b\uab1c\u5ed5\uda6d\u8118\ud807\uaa98\ua303\u0242\u1283\u5b01\u4570\u6fbe\u2431\u85be\u4ee4\ub28c\u550c\u7dc3\ud5ff\ub4e2\u72be\u5d74\uf27b\u896f\u80de\ub1fe\u3b16\u96b1\u9bdc\u06a7\u25c7\u1235\uc19b\uf174\ucf69\u2694\ue49b\u69c1\u9ef1\u4ad2\uefbe\u4786\u384f\u25e3\u0fc1\u9dc6\u8b8c\ud5b5\u240c\ua1cc\u77ac\u9c65\u2de9\u2c6f\u592b\u0275\u4a74\u84aa\u6ea6\ue483\u5cb0\ua9dc\ubd41\ufbd4\u76f9\u88da\u8311\u53b5\u983e\u5152\uee66\udfab\ua831\uc66d\u2db4\u3210\ub003\u27c8\u98fb\u213f\ubf59\u7fc7\ubeef\u0ee4\uc6e0\u0bf3\u3da8\u8fc2\ud5a7\u9147\u930a\ua725\u06ca\u6351\ue003\u826f\u1429\u2967\u0a0e\u6e70\u27b7\u0a85\u46d2\u2ffc\u2e1b\u2138\u5c26\uc926\u4d2c\u6dfc\u5ac4\u2aed\u5338\u0d13\u9d95\ub3df\u650a\u7354\u8baf\u63de\u766a\u0abb\u3c77\ub2a8\u81c2\uc92e\u47ed\uaee6\u9272\u2c85\u1482\u353b\ua2bf\ue8a1\u4cf1\u0364\ua81a\u664b\ubc42\u3001\uc24b\u8b70\ud0f8\u9791\uc76c\u51a3\u0654\ube30\ud192\ue819\ud6ef\u5218\ud699\u0624\u5565\ua910\uf40e\u3585\u5771\u202a\u106a\ua070\u32bb\ud1b8\u19a4\uc116\ub8d2\ud0c8\u1e37\u6c08\u5141\uab53\u2748\u774c\udf8e\ueb99\u34b0\ubcb5\ue19b\u48a8\u391c\u0cb3\uc5c9\u5a63\u4ed8\uaa4a\ue341\u8acb\u5b9c\uca4f\u7763\ue373\u682e\u6ff3\ud6b2\ub8a3\u748f\u82ee\u5def\ub2fc\u78a5\u636f\u4317\u2f60\u84c8\u7814\ua1f0\uab72\u8cc7\u0208\u1a64\u39ec\u90be\ufffa\u2363\u1e28\ua450\u6ceb\ude82\ubde9\ubef9\ua3f7\ub2c6\u7915\uc671\u78f2\ue372\u532b\uca27\u3ece\uea26\u619c\ud186\ub8c7\u21c0\uc207\ueada\u7dd6\ucde0\ueb1e\uf57d\u4f7f\uee6e\ud178\u06f0\u67aa\u7217\u6fba\u0a63\u7dc5\ua2c8\u98a6\u113f\u9804\ubef9\u0dae\u1b71\u0b35\u131c\u471b\u28db\u77f5\u2304\u7d84\u32ca\uab7b\u40c7\u2493\u3c9e\ube0a\u15c9\ubebc\u431d\u67c4\u9c10\u0d4c\u4cc5\ud4be\ucb3e\u42b6\u597f\u299c\ufc65\u7e2a\u5fcb\u6fab\u3ad6\ufaec\u6c44\u198c\u4a47\u5817", SHA512K, 0, 80);
    }

    /**
     * Compresses one 64-byte block of b starting at offset o into the chaining words of c; w is
     * caller-supplied scratch of at least 64 ints, overwritten on every call, so one array can be
     * reused across blocks. The caller must guarantee that 64 bytes are readable from o.
     */
    static final void blockSHA256(byte[] b, int o, TSHA256Context c, int[] w) {
        int i = -1;
        do {
            i += 1;
            // Loads the 16 message words at 4-byte steps through SBUtils.swapUInt32; the do-while
            // starting at -1 runs i from 0 to 15.
            w[i] = SBUtils.swapUInt32(b, o + (i << 2));
        } while (i < 15);
        i = 15;
        do {
            i += 1;
            // Expands the schedule for i = 16..63; each shift pair such as (x << 25) | (x >>> 7)
            // is a 32-bit right-rotate by 7, and all additions wrap modulo 2^32 through int
            // overflow.
            w[i] = w[i - 16] + w[i - 7] + (((w[i - 15] << 25) | w[i - 15] >>> 7) ^ ((w[i - 15] << 14) | w[i - 15] >>> 18) ^ (w[i - 15] >>> 3)) + (((w[i - 2] << 15) | w[i - 2] >>> 17) ^ ((w[i - 2] << 13) | w[i - 2] >>> 19) ^ (w[i - 2] >>> 10));
        } while (i < 63);
        // Rounds run on local copies, so c keeps the values from before the block until the
        // feed-forward at the end.
        int A = c.A;
        int B = c.B;
        int C = c.C;
        int D = c.D;
        int E = c.E;
        int F = c.F;
        int G = c.G;
        int H = c.H;
        i = -1;
        do {
            i += 1;
            // T1 combines H, the choose function of E, F and G, three right-rotations of E (by 6,
            // 11 and 25), the round constant and the schedule word.
            int T1 = H + ((E & F) ^ ((~E) & G)) + (((E << 26) | (E >>> 6)) ^ ((E << 21) | (E >>> 11)) ^ ((E << 7) | (E >>> 25))) + SHA256K[i] + w[i];
            // T2 here already includes T1 plus majority(A, B, C) and the rotations of A (by 2, 13
            // and 22), so A becomes T1 + T2 of the usual formulation in a single sum.
            int T2 = T1 + ((A & B) ^ (A & C) ^ (B & C)) + (((A << 30) | (A >>> 2)) ^ ((A << 19) | (A >>> 13)) ^ ((A << 10) | (A >>> 22)));
            H = G;
            G = F;
            F = E;
            E = D + T1;
            D = C;
            C = B;
            B = A;
            A = T2;
        } while (i < 63);
        // Feed-forward: adds the round output into the chaining words so the next block or the
        // finalize step continues from them.
        c.A += A;
        c.B += B;
        c.C += C;
        c.D += D;
        c.E += E;
        c.F += F;
        c.G += G;
        c.H += H;
    }

    /**
     * The 64-bit counterpart of blockSHA256: it compresses one 128-byte block from offset o using
     * 80 rounds, and w must hold at least 80 longs.
     */
    static final void blockSHA512(byte[] b, int o, TSHA512Context c, long[] w) {
        int i = -1;
        do {
            i += 1;
            // Reads 16 eight-byte words at 8-byte steps through SBUtils.swapInt64.
            w[i] = SBUtils.swapInt64(b, o + (i << 3));
        } while (i < 15);
        i = 15;
        do {
            i += 1;
            // Schedule for i = 16..79; (x << 63) | (x >>> 1) is a 64-bit right-rotate by 1, and
            // likewise rotations by 8, 19 and 61 appear, with plain shifts by 7 and 6.
            w[i] = w[i - 16] + w[i - 7] + (((w[i - 15] << 63) | w[i - 15] >>> 1) ^ ((w[i - 15] << 56) | w[i - 15] >>> 8) ^ (w[i - 15] >>> 7)) + (((w[i - 2] << 45) | w[i - 2] >>> 19) ^ ((w[i - 2] << 3) | w[i - 2] >>> 61) ^ (w[i - 2] >>> 6));
        } while (i < 79);
        long A = c.A;
        long B = c.B;
        long C = c.C;
        long D = c.D;
        long E = c.E;
        long F = c.F;
        long G = c.G;
        long H = c.H;
        i = -1;
        do {
            i += 1;
            // Rotations of E here are right-rotates by 41, 18 and 14 written as left/right pairs;
            // those of A on the next line are right-rotates by 39, 34 and 28.
            long T1 = H + ((E & F) ^ ((~E) & G)) + (((E << 23) | (E >>> 41)) ^ ((E << 46) | (E >>> 18)) ^ ((E << 50) | (E >>> 14))) + SHA512K[i] + w[i];
            long T2 = T1 + ((A & B) ^ (A & C) ^ (B & C)) + (((A << 25) | (A >>> 39)) ^ ((A << 30) | (A >>> 34)) ^ ((A << 36) | (A >>> 28)));
            H = G;
            G = F;
            F = E;
            E = D + T1;
            D = C;
            C = B;
            B = A;
            A = T2;
        } while (i < 79);
        c.A += A;
        c.B += B;
        c.C += C;
        c.D += D;
        c.E += E;
        c.F += F;
        c.G += G;
        c.H += H;
    }

    /**
     * Runs the full SHA-256 finalize on c and keeps the first seven words; c's chaining words are
     * changed by the padding blocks, so the context must be reinitialized before reuse.
     */
    public static final TMessageDigest224 finalizeSHA224(TSHA256Context c) {
        TMessageDigest224 result = new TMessageDigest224();
        final TMessageDigest256 tempResult = finalizeSHA256(c);
        shaDigest256To224(tempResult).fpcDeepCopy(result);
        return result;
    }

    /**
     * Pads the buffered tail into a zeroed 128-byte scratch block, writes the 64-bit bit count
     * big-endian at the end of the first or second 64-byte half, compresses one or two blocks into
     * c and packs the eight chaining words into the result.
     */
    public static final TMessageDigest256 finalizeSHA256(TSHA256Context c) {
        TMessageDigest256 result = new TMessageDigest256();
        int[] w = new int[64];
        byte[] temp = new byte[0];
        byte[] block;
        byte[] b;

        byte[][] tmpBlock = new byte[1][];
        system.fpc_initialize_array_dynarr(tmpBlock, 0);
        tmpBlock[0] = new byte[0];
        SBUtils.setLength(tmpBlock,128);
        block = tmpBlock[0];
        SBUtils.zeroMemory(block);

        byte[][] tmpB = new byte[1][];
        system.fpc_initialize_array_dynarr(tmpB, 0);
        tmpB[0] = temp;
        SBUtils.setLength(tmpB, 4);
        b = tmpB[0];

        // message length in bits
        final long sz = c.Size << 3;

        // j is the gap from the tail end to the length field. Example: BufSize 20 gives j 36, so
        // the length fills bytes 56..63 of one block; BufSize 60 gives j 60, so the length fills
        // bytes 120..127 and a second block is needed.
        int j = (56 - c.BufSize > 0) ? 56 - c.BufSize : 120 - c.BufSize;
        if (c.BufSize != 0) SBUtils.sbMove(c.Buffer, 0, block, 0, c.BufSize);
        // High 32 bits of the bit count; b holds them with b[3] the top byte, and the loop below
        // writes b[3-i] so the length lands big-endian.
        int i = (int) (sz >>> 32);
        b[3] = (byte) ((i >>> 24) & 0xFF);
        b[2] = (byte) ((i >>> 16) & 0xFF);
        b[1] = (byte) ((i >>> 8) & 0xFF);
        b[0] = (byte) (i & 0xFF);
        i = -1;
        do {
            i = (i + 1) & 0xFF;
            block[c.BufSize + j + i] = (byte) (b[3 - i] & 0xFF);
        } while (i < 3);
        long l = sz;
        // The cast keeps only the low 32 bits, which are written in the four bytes right after the
        // high half.
        i = (int) l;
        b[3] = (byte) ((i >>> 24) & 0xFF);
        b[2] = (byte) ((i >>> 16) & 0xFF);
        b[1] = (byte) ((i >>> 8) & 0xFF);
        b[0] = (byte) (i & 0xFF);
        i = -1;
        do {
            i = (i + 1) & 0xFF;
            block[c.BufSize + j + 4 + i] = (byte) (b[3 - i] & 0xFF);
        } while (i < 3);
        // The 0x80 marker goes directly after the data; the length was written first, and the two
        // never overlap because j is at least 1.
        block[c.BufSize] = (byte) 0x80;
        blockSHA256(block, 0, c, w);
        // padding spilled into a second block
        if ((c.BufSize + j + 8) > 64) blockSHA256(block, 64, c, w);
        i = c.A;
        b[3] = (byte) ((i >>> 24) & 0xFF);
        b[2] = (byte) ((i >>> 16) & 0xFF);
        b[1] = (byte) ((i >>> 8) & 0xFF);
        b[0] = (byte) (i & 0xFF);
        // The bytes are recombined with b[0], the lowest byte of the state word, as the top byte,
        // so each result word holds its state word byte-reversed.
        result.A1 = ((b[1] & 0xFF) << 16) | (b[0] & 0xFF) << 24 | (b[2] & 0xFF) << 8 | b[3] & 0xFF;
        i = c.B;
        b[3] = (byte) ((i >>> 24) & 0xFF);
        b[2] = (byte) ((i >>> 16) & 0xFF);
        b[1] = (byte) ((i >>> 8) & 0xFF);
        b[0] = (byte) (i & 0xFF);
        result.B1 = ((b[1] & 0xFF) << 16) | (b[0] & 0xFF) << 24 | (b[2] & 0xFF) << 8 | b[3] & 0xFF;
        i = c.C;
        b[3] = (byte) ((i >>> 24) & 0xFF);
        b[2] = (byte) ((i >>> 16) & 0xFF);
        b[1] = (byte) ((i >>> 8) & 0xFF);
        b[0] = (byte) (i & 0xFF);
        result.C1 = ((b[1] & 0xFF) << 16) | (b[0] & 0xFF) << 24 | (b[2] & 0xFF) << 8 | b[3] & 0xFF;
        i = c.D;
        b[3] = (byte) ((i >>> 24) & 0xFF);
        b[2] = (byte) ((i >>> 16) & 0xFF);
        b[1] = (byte) ((i >>> 8) & 0xFF);
        b[0] = (byte) (i & 0xFF);
        result.D1 = ((b[1] & 0xFF) << 16) | (b[0] & 0xFF) << 24 | (b[2] & 0xFF) << 8 | b[3] & 0xFF;
        i = c.E;
        b[3] = (byte) ((i >>> 24) & 0xFF);
        b[2] = (byte) ((i >>> 16) & 0xFF);
        b[1] = (byte) ((i >>> 8) & 0xFF);
        b[0] = (byte) (i & 0xFF);
        result.A2 = ((b[1] & 0xFF) << 16) | (b[0] & 0xFF) << 24 | (b[2] & 0xFF) << 8 | b[3] & 0xFF;
        i = c.F;
        b[3] = (byte) ((i >>> 24) & 0xFF);
        b[2] = (byte) ((i >>> 16) & 0xFF);
        b[1] = (byte) ((i >>> 8) & 0xFF);
        b[0] = (byte) (i & 0xFF);
        result.B2 = ((b[1] & 0xFF) << 16) | (b[0] & 0xFF) << 24 | (b[2] & 0xFF) << 8 | b[3] & 0xFF;
        i = c.G;
        b[3] = (byte) ((i >>> 24) & 0xFF);
        b[2] = (byte) ((i >>> 16) & 0xFF);
        b[1] = (byte) ((i >>> 8) & 0xFF);
        b[0] = (byte) (i & 0xFF);
        result.C2 = ((b[1] & 0xFF) << 16) | (b[0] & 0xFF) << 24 | (b[2] & 0xFF) << 8 | b[3] & 0xFF;
        i = c.H;
        b[3] = (byte) ((i >>> 24) & 0xFF);
        b[2] = (byte) ((i >>> 16) & 0xFF);
        b[1] = (byte) ((i >>> 8) & 0xFF);
        b[0] = (byte) (i & 0xFF);
        result.D2 = ((b[1] & 0xFF) << 16) | (b[0] & 0xFF) << 24 | (b[2] & 0xFF) << 8 | b[3] & 0xFF;
        return result;
    }

    /**
     * Runs the SHA-512 finalize and keeps the first six 64-bit words (A1 through B2) as the
     * 384-bit result.
     */
    public static final TMessageDigest384 finalizeSHA384(TSHA512Context c) {
        TMessageDigest384 result = new TMessageDigest384();
        final TMessageDigest512 tempResult = new TMessageDigest512();
        finalizeSHA512(c).fpcDeepCopy(tempResult);
        result.A = tempResult.A1;
        result.B = tempResult.B1;
        result.C = tempResult.C1;
        result.D = tempResult.D1;
        result.E = tempResult.A2;
        result.F = tempResult.B2;
        return result;
    }

    /**
     * Same scheme as finalizeSHA256, with a 256-byte scratch block, a 16-byte length field and
     * 128-byte halves.
     */
    public static final TMessageDigest512 finalizeSHA512(TSHA512Context c) {
        TMessageDigest512 result = new TMessageDigest512();
        long[] w = new long[80];
        byte[] temp = new byte[0];
        int j;
        byte[] block;
        byte[] b;

        byte[][] tmpBlock = new byte[1][];
        system.fpc_initialize_array_dynarr(tmpBlock, 0);
        tmpBlock[0] = new byte[0];
        SBUtils.setLength(tmpBlock,256);
        block = tmpBlock[0];
        SBUtils.zeroMemory(block);

        byte[][] tmpB = new byte[1][];
        system.fpc_initialize_array_dynarr(tmpB, 0);
        tmpB[0] = temp;
        SBUtils.setLength(tmpB, 16);
        b = tmpB[0];

        // message length in bits
        final long sz = c.Size << 3;

        // Length field starts at BufSize + j, i.e. offset 112 or 240. Example: BufSize 100 gives j
        // 12 (one block), while BufSize 120 gives j 120 and a field at 240..255.
        j = (112 - c.BufSize > 0) ? 112 - c.BufSize : 240 - c.BufSize;
        if (c.BufSize != 0) SBUtils.sbMove(c.Buffer, 0, block, 0, c.BufSize);
        b[7] = (byte) ((sz >>> 56) & 0xFF);
        b[6] = (byte) ((sz >>> 48) & 0xFF);
        b[5] = (byte) ((sz >>> 40) & 0xFF);
        b[4] = (byte) ((sz >>> 32) & 0xFF);
        b[3] = (byte) ((sz >>> 24) & 0xFF);
        b[2] = (byte) ((sz >>> 16) & 0xFF);
        b[1] = (byte) ((sz >>> 8) & 0xFF);
        b[0] = (byte) (sz & 0xFF);
        int i = -1;
        do {
            i = (i + 1) & 0xFF;
            // Only the low 8 bytes of the 16-byte length field are written (offsets 120..127 or
            // 248..255); the upper 8 stay zero from zeroMemory.
            block[c.BufSize + j + 8 + i] = (byte) (b[7 - i] & 0xFF);
        } while (i < 7);
        block[c.BufSize] = (byte) 0x80;
        blockSHA512(block, 0, c, w);
        // padding spilled into a second block
        if ((c.BufSize + j + 16) > 128) blockSHA512(block, 128, c, w);
        long l = c.A;
        b[7] = (byte) ((l >>> 56) & 0xFF);
        b[6] = (byte) ((l >>> 48) & 0xFF);
        b[5] = (byte) ((l >>> 40) & 0xFF);
        b[4] = (byte) ((l >>> 32) & 0xFF);
        b[3] = (byte) ((l >>> 24) & 0xFF);
        b[2] = (byte) ((l >>> 16) & 0xFF);
        b[1] = (byte) ((l >>> 8) & 0xFF);
        b[0] = (byte) (l & 0xFF);
        // Recombines with the state's lowest byte on top, so each result word is the 64-bit state
        // word byte-reversed.
        result.A1 = ((long) (b[1] & 0xFF) << 48) | ((long) (b[0] & 0xFF) << 56) | ((long) (b[2] & 0xFF) << 40) | ((long) (b[3] & 0xFF) << 32) | ((long) (b[4] & 0xFF) << 24) | ((long) (b[5] & 0xFF) << 16) | ((long) (b[6] & 0xFF) << 8) | (b[7] & 0xFF);
        l = c.B;
        b[7] = (byte) ((l >>> 56) & 0xFF);
        b[6] = (byte) ((l >>> 48) & 0xFF);
        b[5] = (byte) ((l >>> 40) & 0xFF);
        b[4] = (byte) ((l >>> 32) & 0xFF);
        b[3] = (byte) ((l >>> 24) & 0xFF);
        b[2] = (byte) ((l >>> 16) & 0xFF);
        b[1] = (byte) ((l >>> 8) & 0xFF);
        b[0] = (byte) (l & 0xFF);
        result.B1 = ((long) (b[1] & 0xFF) << 48) | ((long) (b[0] & 0xFF) << 56) | ((long) (b[2] & 0xFF) << 40) | ((long) (b[3] & 0xFF) << 32) | ((long) (b[4] & 0xFF) << 24) | ((long) (b[5] & 0xFF) << 16) | ((long) (b[6] & 0xFF) << 8) | (b[7] & 0xFF);
        l = c.C;
        b[7] = (byte) ((l >>> 56) & 0xFF);
        b[6] = (byte) ((l >>> 48) & 0xFF);
        b[5] = (byte) ((l >>> 40) & 0xFF);
        b[4] = (byte) ((l >>> 32) & 0xFF);
        b[3] = (byte) ((l >>> 24) & 0xFF);
        b[2] = (byte) ((l >>> 16) & 0xFF);
        b[1] = (byte) ((l >>> 8) & 0xFF);
        b[0] = (byte) (l & 0xFF);
        result.C1 = ((long) (b[1] & 0xFF) << 48) | ((long) (b[0] & 0xFF) << 56) | ((long) (b[2] & 0xFF) << 40) | ((long) (b[3] & 0xFF) << 32) | ((long) (b[4] & 0xFF) << 24) | ((long) (b[5] & 0xFF) << 16) | ((long) (b[6] & 0xFF) << 8) | (b[7] & 0xFF);
        l = c.D;
        b[7] = (byte) ((l >>> 56) & 0xFF);
        b[6] = (byte) ((l >>> 48) & 0xFF);
        b[5] = (byte) ((l >>> 40) & 0xFF);
        b[4] = (byte) ((l >>> 32) & 0xFF);
        b[3] = (byte) ((l >>> 24) & 0xFF);
        b[2] = (byte) ((l >>> 16) & 0xFF);
        b[1] = (byte) ((l >>> 8) & 0xFF);
        b[0] = (byte) (l & 0xFF);
        result.D1 = ((long) (b[1] & 0xFF) << 48) | ((long) (b[0] & 0xFF) << 56) | ((long) (b[2] & 0xFF) << 40) | ((long) (b[3] & 0xFF) << 32) | ((long) (b[4] & 0xFF) << 24) | ((long) (b[5] & 0xFF) << 16) | ((long) (b[6] & 0xFF) << 8) | (b[7] & 0xFF);
        l = c.E;
        b[7] = (byte) ((l >>> 56) & 0xFF);
        b[6] = (byte) ((l >>> 48) & 0xFF);
        b[5] = (byte) ((l >>> 40) & 0xFF);
        b[4] = (byte) ((l >>> 32) & 0xFF);
        b[3] = (byte) ((l >>> 24) & 0xFF);
        b[2] = (byte) ((l >>> 16) & 0xFF);
        b[1] = (byte) ((l >>> 8) & 0xFF);
        b[0] = (byte) (l & 0xFF);
        result.A2 = ((long) (b[1] & 0xFF) << 48) | ((long) (b[0] & 0xFF) << 56) | ((long) (b[2] & 0xFF) << 40) | ((long) (b[3] & 0xFF) << 32) | ((long) (b[4] & 0xFF) << 24) | ((long) (b[5] & 0xFF) << 16) | ((long) (b[6] & 0xFF) << 8) | (b[7] & 0xFF);
        l = c.F;
        b[7] = (byte) ((l >>> 56) & 0xFF);
        b[6] = (byte) ((l >>> 48) & 0xFF);
        b[5] = (byte) ((l >>> 40) & 0xFF);
        b[4] = (byte) ((l >>> 32) & 0xFF);
        b[3] = (byte) ((l >>> 24) & 0xFF);
        b[2] = (byte) ((l >>> 16) & 0xFF);
        b[1] = (byte) ((l >>> 8) & 0xFF);
        b[0] = (byte) (l & 0xFF);
        result.B2 = ((long) (b[1] & 0xFF) << 48) | ((long) (b[0] & 0xFF) << 56) | ((long) (b[2] & 0xFF) << 40) | ((long) (b[3] & 0xFF) << 32) | ((long) (b[4] & 0xFF) << 24) | ((long) (b[5] & 0xFF) << 16) | ((long) (b[6] & 0xFF) << 8) | (b[7] & 0xFF);
        l = c.G;
        b[7] = (byte) ((l >>> 56) & 0xFF);
        b[6] = (byte) ((l >>> 48) & 0xFF);
        b[5] = (byte) ((l >>> 40) & 0xFF);
        b[4] = (byte) ((l >>> 32) & 0xFF);
        b[3] = (byte) ((l >>> 24) & 0xFF);
        b[2] = (byte) ((l >>> 16) & 0xFF);
        b[1] = (byte) ((l >>> 8) & 0xFF);
        b[0] = (byte) (l & 0xFF);
        result.C2 = ((long) (b[1] & 0xFF) << 48) | ((long) (b[0] & 0xFF) << 56) | ((long) (b[2] & 0xFF) << 40) | ((long) (b[3] & 0xFF) << 32) | ((long) (b[4] & 0xFF) << 24) | ((long) (b[5] & 0xFF) << 16) | ((long) (b[6] & 0xFF) << 8) | (b[7] & 0xFF);
        l = c.H;
        b[7] = (byte) ((l >>> 56) & 0xFF);
        b[6] = (byte) ((l >>> 48) & 0xFF);
        b[5] = (byte) ((l >>> 40) & 0xFF);
        b[4] = (byte) ((l >>> 32) & 0xFF);
        b[3] = (byte) ((l >>> 24) & 0xFF);
        b[2] = (byte) ((l >>> 16) & 0xFF);
        b[1] = (byte) ((l >>> 8) & 0xFF);
        b[0] = (byte) (l & 0xFF);
        result.D2 = ((long) (b[1] & 0xFF) << 48) | ((long) (b[0] & 0xFF) << 56) | ((long) (b[2] & 0xFF) << 40) | ((long) (b[3] & 0xFF) << 32) | ((long) (b[4] & 0xFF) << 24) | ((long) (b[5] & 0xFF) << 16) | ((long) (b[6] & 0xFF) << 8) | (b[7] & 0xFF);
        return result;
    }

    /**
     * SHA-224 shares the 32-bit compression and buffering with SHA-256; only its starting words
     * and output length differ.
     */
    public static final void hashSHA224(TSHA256Context c, byte[] buf, int offset, int len) {
        hashSHA256(c, buf, offset, len);
    }

    /**
     * Absorbs len bytes from buf at offset: it tops up a partial buffer, compresses whole 64-byte
     * blocks straight from buf, and stores the remainder in c.Buffer. The context must have been
     * initialized so that Buffer holds 64 bytes.
     */
    public static final void hashSHA256(TSHA256Context c, byte[] buf, int offset, int len) {
        int i;
        int[] w = new int[64];

        if (len == 0) return;
        // Size counts bytes, and len is added as an unsigned 32-bit value; finalize multiplies it
        // by 8 to get bits.
        c.Size += len & 0xFFFFFFFFL;
        if (c.BufSize != 0) {
            i = 64 - c.BufSize;
            // Lengths are compared unsigned. Example: BufSize 10 and len 100 gives i 54; 54 bytes
            // complete the buffer, which is compressed, then 46 bytes remain and are stored with
            // BufSize 46.
            if (Integer.compareUnsigned(len, i) < 0) {
                SBUtils.sbMove(buf, offset, c.Buffer, c.BufSize, len);
                c.BufSize += len;
                return;
            } else {
                SBUtils.sbMove(buf, offset, c.Buffer, c.BufSize, i);
                blockSHA256(c.Buffer, 0, c, w);
                c.BufSize = 0;
                offset += i;
                len -= i;
            }
        }
        while (Integer.compareUnsigned(len, 64) >= 0) {
            blockSHA256(buf, offset, c, w);
            offset += 64;
            len -= 64;
        }
        // The remainder after the loop is below 64, so the buffer never holds a full block between
        // calls.
        c.BufSize = len;
        SBUtils.sbMove(buf, offset, c.Buffer, 0, len);
    }

    public static final void hashSHA384(TSHA512Context c, byte[] buf, int offset, int len) {
        hashSHA512(c, buf, offset, len);
    }

    /**
     * Same buffering as hashSHA256, with 128-byte blocks and the 64-bit compression.
     */
    public static final void hashSHA512(TSHA512Context c, byte[] buf, int offset, int len) {
        int i;
        long[] w = new long[80];

        if (len == 0) return;
        c.Size += len & 0xFFFFFFFFL;
        if (c.BufSize != 0) {
            i = 128 - c.BufSize;
            if (Integer.compareUnsigned(len, i) < 0) {
                SBUtils.sbMove(buf, offset, c.Buffer, c.BufSize, len);
                c.BufSize += len;
                return;
            } else {
                SBUtils.sbMove(buf, offset, c.Buffer, c.BufSize, i);
                blockSHA512(c.Buffer, 0, c, w);
                c.BufSize = 0;
                offset += i;
                len -= i;
            }
        }
        while (Integer.compareUnsigned(len, 128) >= 0) {
            blockSHA512(buf, offset, c, w);
            offset += 128;
            len -= 128;
        }
        c.BufSize = len;
        SBUtils.sbMove(buf, offset, c.Buffer, 0, len);
    }

    /**
     * Resets c for SHA-224: it clears the byte count and buffered length, ensures a 64-byte
     * buffer, and loads the SHA-224 starting words.
     */
    public static final void initializeSHA224(TSHA256Context c) {
        c.Size = 0;

        // SBUtils.setLength takes a one-slot holder so it can replace the array; the new array is
        // read back from slot 0.
        byte[][] tmpBlock = new byte[1][];
        system.fpc_initialize_array_dynarr(tmpBlock, 0);
        tmpBlock[0] = c.Buffer;

        // A buffer that is already 64 bytes long is reused and zeroed, while a null buffer or one
        // of any other length is resized through the holder.
        if ((c.Buffer != null ? c.Buffer.length : 0) == 64) {
            SBUtils.zeroMemory(c.Buffer);
        } else {
            SBUtils.setLength(tmpBlock, 64);
            c.Buffer = tmpBlock[0];
        }

        c.BufSize = 0;
        c.A = 0xC1059ED8;
        c.B = 0x367CD507;
        c.C = 0x3070DD17;
        c.D = 0xF70E5939;
        c.E = 0xFFC00B31;
        c.F = 0x68581511;
        c.G = 0x64F98FA7;
        c.H = 0xBEFA4FA4;
    }

    /**
     * Same reset as initializeSHA224 but with the SHA-256 starting words; only these words
     * distinguish the two variants before finalization.
     */
    public static final void initializeSHA256(TSHA256Context c) {
        c.Size = 0;
        byte[][] tmpBlock = new byte[1][];
        system.fpc_initialize_array_dynarr(tmpBlock, 0);
        tmpBlock[0] = c.Buffer;

        if ((c.Buffer != null ? c.Buffer.length : 0) == 64) {
            SBUtils.zeroMemory(c.Buffer);
        } else {
            SBUtils.setLength(tmpBlock, 64);
            c.Buffer = tmpBlock[0];
        }
        c.BufSize = 0;
        c.A = 0x6A09E667;
        c.B = 0xBB67AE85;
        c.C = 0x3C6EF372;
        c.D = 0xA54FF53A;
        c.E = 0x510E527F;
        c.F = 0x9B05688C;
        c.G = 0x1F83D9AB;
        c.H = 0x5BE0CD19;
    }

    /**
     * Reset for the 128-byte-block path with the SHA-384 starting words.
     */
    public static final void initializeSHA384(TSHA512Context c) {
        c.Size = 0;
        byte[][] tmpBlock = new byte[1][];
        system.fpc_initialize_array_dynarr(tmpBlock, 0);
        tmpBlock[0] = c.Buffer;

        if ((c.Buffer != null ? c.Buffer.length : 0) == 128) {
            SBUtils.zeroMemory(c.Buffer);
        } else {
            SBUtils.setLength(tmpBlock, 128);
            c.Buffer = tmpBlock[0];
        }
        c.BufSize = 0;
        c.A = 0xCBBB9D5DC1059ED8L;
        c.B = 0x629A292A367CD507L;
        c.C = 0x9159015A3070DD17L;
        c.D = 0x152FECD8F70E5939L;
        c.E = 0x67332667FFC00B31L;
        c.F = 0x8EB44A8768581511L;
        c.G = 0xDB0C2E0D64F98FA7L;
        c.H = 0x47B5481DBEFA4FA4L;
    }

    /**
     * Reset for the 128-byte-block path with the SHA-512 starting words.
     */
    public static final void initializeSHA512(TSHA512Context c) {
        c.Size = 0;
        byte[][] tmpBlock = new byte[1][];
        system.fpc_initialize_array_dynarr(tmpBlock, 0);
        tmpBlock[0] = c.Buffer;

        if ((c.Buffer != null ? c.Buffer.length : 0) == 128) {
            SBUtils.zeroMemory(c.Buffer);
        } else {
            SBUtils.setLength(tmpBlock, 128);
            c.Buffer = tmpBlock[0];
        }
        c.BufSize = 0;
        c.A = 0x6A09E667F3BCC908L;
        c.B = 0xBB67AE8584CAA73BL;
        c.C = 0x3C6EF372FE94F82BL;
        c.D = 0xA54FF53A5F1D36F1L;
        c.E = 0x510E527FADE682D1L;
        c.F = 0x9B05688C2B3E6C1FL;
        c.G = 0x1F83D9ABFB41BD6BL;
        c.H = 0x5BE0CD19137E2179L;
    }

    /**
     * Copies the first seven words of a 256-bit digest and drops the last one (D2).
     */
    static final TMessageDigest224 shaDigest256To224(TMessageDigest256 d) {
        TMessageDigest224 result = new TMessageDigest224();
        result.A1 = d.A1;
        result.B1 = d.B1;
        result.C1 = d.C1;
        result.D1 = d.D1;
        result.A2 = d.A2;
        result.B2 = d.B2;
        result.C2 = d.C2;
        return result;
    }

    /**
     * One-shot SHA-224 of len bytes at offset: it initializes a fresh context, feeds the buffer
     * once, finalizes and deep-copies the digest into a new result. The other one-shot overloads
     * below follow the same three-step order.
     */
    public static final TMessageDigest224 hashSHA224(byte[] buf, int offset, int len) {
        TMessageDigest224 result = new TMessageDigest224();
        TSHA256Context c = new TSHA256Context();
        initializeSHA224(c);
        hashSHA224(c, buf, offset, len);
        finalizeSHA224(c).fpcDeepCopy(result);
        return result;
    }

    public static final TMessageDigest384 hashSHA384(byte[] buf, int offset, int len) {
        TMessageDigest384 result = new TMessageDigest384();
        TSHA512Context c = new TSHA512Context();
        initializeSHA384(c);
        hashSHA384(c, buf, offset, len);
        finalizeSHA384(c).fpcDeepCopy(result);
        return result;
    }

    public static final TMessageDigest256 hashSHA256(byte[] buf, int offset, int len) {
        TMessageDigest256 result = new TMessageDigest256();
        TSHA256Context c = new TSHA256Context();
        initializeSHA256(c);
        hashSHA256(c, buf, offset, len);
        finalizeSHA256(c).fpcDeepCopy(result);
        return result;
    }

    public static final TMessageDigest512 hashSHA512(byte[] buf, int offset, int len) {
        TMessageDigest512 result = new TMessageDigest512();
        TSHA512Context c = new TSHA512Context();
        initializeSHA512(c);
        hashSHA512(c, buf, offset, len);
        finalizeSHA512(c).fpcDeepCopy(result);
        return result;
    }
}
