/*
 * Implements the layered keyed hashing of a UMAC message authentication code, using 32- and 64-bit
 * arithmetic on byte buffers that hold little-endian words. kdf produces key bytes by
 * AES-encrypting counter blocks; nh_Init and pdf_Init use it to fill the NH key and the pad key.
 * The NH layer runs nh_Init, then nh_Update one or more times, then nh_Final, which resets the
 * context. It stages input in the 64-byte context.Data buffer and moves its key position forward
 * as Bytes_Hashed grows. poly_Hash folds 64-bit words into per-word accumulators modulo 2^64 - 59,
 * and ip_Long turns those accumulators into 32-bit words modulo 2^36 - 5, masked with IP_Trans.
 * pdf_gen_XOR XORs an AES block cached per nonce into the result.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBUMAC {
    public static final byte AES_BLOCK_LEN = 16;
    /**
     * Capacity of the NH staging buffer context.Data: nh_Update hashes whole multiples of this
     * size and keeps any remainder buffered until the next call or nh_Final.
     */
    public static final byte HASH_BUF_BYTES = 64;
    public static final short L1_KEY_LEN = 1024;
    /**
     * Equals the four-word (16-byte) key offset between consecutive output streams in nh_Aux8,
     * nh_Aux12 and nh_Aux16, which write that offset as literal word indices instead of using this
     * constant.
     */
    public static final byte L1_KEY_SHIFT = 16;
    /**
     * Unit that nh_Final zero-pads the last partial buffer to; it matches the 32 bytes (eight
     * words) each NH loop iteration consumes, so padding ensures no tail bytes are left unread.
     */
    public static final byte L1_PAD_BOUNDARY = 32;
    public static final byte UMAC_KEY_LEN = 16;

    static long m36;
    static long p36;
    static long p64;

    /**
     * Byte sizes of the 32- and 64-bit words, used by pdf_gen_XOR to size its scratch arrays.
     */
    static final byte sizeof_UINT32 = (byte) 4;
    static final byte sizeof_UINT64 = (byte) 8;

    // m36 = 2^36 - 1, p36 = 2^36 - 5, p64 = 2^64 - 59 (as an unsigned value)
    static {
        m36 = 68719476735L;
        p36 = 68719476731L;
        // As a signed long this bit pattern is negative, so every comparison against p64 goes
        // through cmp64 rather than the signed operators.
        p64 = -59L;
    }

    /**
     * Byte position read is Dx + 4 * (index + D): Dx stays at the caller's byte offset while D is
     * a word cursor that the NH loop advances by 8 per 32-byte block.
     */
    public static final int nhAux12GetBuf(NhAux12Vars vars, int index) {
        return get_UINT32(vars.Buf, vars.Dx, index + vars.D);
    }

    /**
     * Same addressing on the key: Kx is the byte offset of the key window and K the word cursor
     * advanced with D.
     */
    public static final int nhAux12GetKey(NhAux12Vars vars, int index) {
        return get_UINT32(vars.NH_Key, vars.Kx, index + vars.K);
    }

    /**
     * Same cursor-based read as nhAux12GetBuf, on the four-stream variable set.
     */
    public static final int nhAux16GetBuf(NhAux16Vars vars, int index) {
        return get_UINT32(vars.Buf, vars.Dx, index + vars.D);
    }

    /**
     * Same cursor-based key read as nhAux12GetKey, on the four-stream variable set.
     */
    public static final int nhAux16GetKey(NhAux16Vars vars, int index) {
        return get_UINT32(vars.NH_Key, vars.Kx, index + vars.K);
    }

    /**
     * Same cursor-based read as nhAux12GetBuf, on the single-stream variable set.
     */
    public static final int nhAux4GetBuf(NhAux4Vars vars, int index) {
        return get_UINT32(vars.Buf, vars.Dx, index + vars.D);
    }

    /**
     * Same cursor-based key read as nhAux12GetKey, on the single-stream variable set.
     */
    public static final int nhAux4GetKey(NhAux4Vars vars, int index) {
        return get_UINT32(vars.NH_Key, vars.Kx, index + vars.K);
    }

    /**
     * Same cursor-based read as nhAux12GetBuf, on the two-stream variable set.
     */
    public static final int nhAux8GetBuf(NhAux8Vars vars, int index) {
        return get_UINT32(vars.Buf, vars.Dx, index + vars.D);
    }

    /**
     * Same cursor-based key read as nhAux12GetKey, on the two-stream variable set.
     */
    public static final int nhAux8GetKey(NhAux8Vars vars, int index) {
        return get_UINT32(vars.NH_Key, vars.Kx, index + vars.K);
    }

    /**
     * Zeros count bytes starting at offset; a count of zero or below leaves the buffer untouched
     * because last is then negative.
     */
    static final void clear_Array(byte[] buffer, int offset, int count) {
        int last = count - 1;
        if (last >= 0) {
            int n = -1;
            do {
                n++;
                buffer[n + offset] = 0;
            } while (last > n);
        }
    }

    /**
     * Copies all of src into the start of dest, so dest must be at least as long as src; a null
     * src copies nothing.
     */
    static final void copy_Array(byte[] dest, byte[] src) {
        int last = src != null ? src.length : 0;

        if (--last >= 0) {
            int n = -1;
            do {
                n++;
                dest[n] = (byte) (src[n] & 0xff & 0xff);
            } while (last > n);
        }
    }

    /**
     * CRC over the whole array through SBCRC.crc32; a null array is passed with length 0.
     */
    static final int crc32(byte[] data) {
        return SBCRC.crc32(data, 0, data != null ? data.length : 0);
    }

    /**
     * Rewrites count 32-bit words in place, starting at word index start of buffer[0]: each word
     * is read little-endian, passed through SBUtils.swapUInt32 and stored little-endian again. No
     * byte-order check is made, so every listed word is converted.
     */
    static final void endian_Convert_if_LE_4(byte[][] buffer, int start, int count) {
        int last = count - 1;

        if (last >= 0) {
            int n = -1;
            do {
                n++;
                byte[] words = buffer[0];
                int index = start + n;
                int value = get_UINT32(buffer[0], index);
                save_UINT32(words, index, SBUtils.swapUInt32(value));
            } while (last > n);
        }
    }

    /**
     * Applies swapUInt64 in place to count longs of values[0] starting at index start.
     */
    static final void endian_Convert_if_LE_8(long[][] values, int start, int count) {
        int last = count - 1;

        if (last >= 0) {
            int n = -1;
            do {
                n++;
                long[] current = values[0];
                int index = start + n;
                long swapped = swapUInt64(current[index]);
                values[0][index] = swapped;
            } while (last > n);
        }
    }

    /**
     * index counts 32-bit words, so bytes 4*index..4*index+3 are read least significant first; for
     * example bytes 01 02 03 04 give 0x04030201.
     */
    static final int get_UINT32(byte[] buffer, int index) {
        int offset = index << 2;

        int second = buffer[offset + 1] & 0xff & 0xff;

        int low = (buffer[offset] & 0xff & 0xff) | (second << 8) | ((buffer[offset + 2] & 0xff & 0xff) << 16);

        return low | ((buffer[offset + 3] & 0xff & 0xff) << 24);
    }

    /**
     * index counts 64-bit words (byte offset 8*index), read least significant byte first.
     */
    static final long get_UINT64(byte[] buffer, int index) {
        int offset = index << 3;

        long second = buffer[offset + 1] & 0xff & 0xff;

        // The (long) casts before each shift of 16 or more are required: an int shift by 32 or
        // more would wrap its shift count, and an int shifted by 24 would sign-extend when
        // widened.
        long bytes3 = (buffer[offset] & 0xff & 0xff) | (second << 8) | ((long) (buffer[offset + 2] & 0xff & 0xff) << 16);

        long bytes4 = bytes3 | ((long) (buffer[offset + 3] & 0xff & 0xff) << 24);

        long bytes5 = bytes4 | ((long) (buffer[offset + 4] & 0xff & 0xff) << 32);

        long bytes6 = bytes5 | ((long) (buffer[offset + 5] & 0xff & 0xff) << 40);

        long bytes7 = bytes6 | ((long) (buffer[offset + 6] & 0xff & 0xff) << 48);

        return bytes7 | ((long) (buffer[offset + 7] & 0xff & 0xff) << 56);
    }

    /**
     * Splits value into four 16-bit chunks, most significant first, multiplies them by
     * keys[keyIndex..keyIndex+3] and adds to sum modulo 2^64; e.g. value 0x0001000200030004 adds
     * k0*1 + k1*2 + k2*3 + k3*4.
     */
    static final long ip_Aux(long sum, long[] keys, int keyIndex, long value) {
        return sum + keys[keyIndex] * (0xffff & (int) (value >>> 48)) + keys[keyIndex + 1] * (0xffff & (int) (value >>> 32)) + keys[keyIndex + 2] * (0xffff & (int) (value >>> 16)) + keys[keyIndex + 3] * (0xffff & (int) value);
    }

    /**
     * For each of count accumulators: bring it below p64, form the 16-bit inner product with four
     * IP_Keys entries, reduce modulo p36, XOR with the n-th IP_Trans word, and write 4 big-endian
     * bytes at offset 4n of result[0].
     */
    static final void ip_Long(TUHASHContext context, byte[][] result, int count) {
        int last = count - 1;
        if (last >= 0) {
            int n = -1;
            do {
                n++;
                // poly64 may leave an accumulator at or above p64; since any value below 2^64 is
                // less than 2 * p64, one subtraction gives the canonical residue.
                if (cmp64(context.Poly_Accum[n], p64) >= 0) {
                    long[] accum = context.Poly_Accum;
                    accum[n] = accum[n] - p64;
                }
                long[] keys = context.IP_Keys;
                // offset does double duty: four keys are used per accumulator and four output
                // bytes are written per accumulator.
                int offset = n << 2;
                long sum = ip_Aux(0L, keys, offset, context.Poly_Accum[n]);
                byte[] output = result[0];

                int trans = get_UINT32(context.IP_Trans, n);
                int word = ip_Reduce_P36(sum) ^ trans;
                // Stored most significant byte first, unlike the little-endian save_UINT32 used
                // elsewhere.
                store_UINT32_REVERSED(output, offset, word);
            } while (last > n);
        }
    }

    /**
     * Folds the bits above bit 35 back in using 2^36 = 5 (mod p36). Since value >>> 36 is below
     * 2^28, reduced is below 2^36 + 5 * 2^28, so a single subtraction of p36 yields a fully
     * reduced result. Example: value 2^36 + 3 gives low 3 plus 1 * 5 = 8.
     */
    static final int ip_Reduce_P36(long value) {
        long low = value & m36;
        long reduced = low + (value >>> 36) * 5L;
        // unsigned comparison
        if ((p36 ^ Long.MIN_VALUE) <= (reduced ^ Long.MIN_VALUE)) {
            reduced -= p36;
        }
        // Only the low 32 bits of the 36-bit residue are returned.
        return (int) reduced;
    }

    /**
     * Same per-word steps as ip_Long, but each 64-bit input word is read straight from data as the
     * n-th little-endian word, with no reduction by p64, and one 4-byte output word is produced
     * per 4 bytes of length.
     */
    static final void ip_Short(TUHASHContext context, byte[] data, byte[][] result, int length) {
        // loop bounds are compared as unsigned values
        int last = (length >>> 2) - 1 ^ 0x80000000;
        if (last >= -2147483648) {
            int n = -1;
            do {
                n++;
                long[] keys = context.IP_Keys;
                int offset = n << 2;

                long value = get_UINT64(data, n);

                long sum = ip_Aux(0L, keys, offset, value);
                byte[] output = result[0];

                int trans = get_UINT32(context.IP_Trans, n);
                int word = ip_Reduce_P36(sum) ^ trans;
                store_UINT32_REVERSED(output, offset, word);
            } while (last > (n ^ 0x80000000));
        }
    }

    /**
     * Fills length bytes of output[0]: each 16-byte chunk is the AES encryption, under the
     * expanded key, of a block holding index in byte 7 and a counter in byte 15.
     */
    static final void kdf(byte[][] output, int[] key, int index, int length) {
        byte[] input = new byte[AES_BLOCK_LEN];
        byte[] block = new byte[AES_BLOCK_LEN];
        int n = -1;
        do {
            n++;
            input[n] = 0;
        } while (n < 15);
        // index separates independent derivations: nh_Init passes 1 for the NH key and pdf_Init
        // passes 0 for the pad key.
        input[7] = (byte) (index & 0xff);
        input[AES_BLOCK_LEN - 1] = 1;
        int offset = 0;
        int counter = 1;
        int last;
        // Example: length 40 encrypts counters 1 and 2 into bytes 0..31, and the tail below copies
        // 8 bytes from the counter-3 block.
        for (; length >= AES_BLOCK_LEN; length -= AES_BLOCK_LEN) {
            SBAES.encrypt128(input, key, block);
            copy_Array(output[0], offset, block, AES_BLOCK_LEN);
            counter++;
            offset += AES_BLOCK_LEN;
            last = AES_BLOCK_LEN - 1;
            // The counter is a single byte, so it wraps after 255 blocks.
            input[last] = (byte) (counter & 0xff);
        }

        // A partial final chunk still encrypts the next counter block but copies only its first
        // length bytes.
        if (length > 0) {
            SBAES.encrypt128(input, key, block);
            copy_Array(output[0], offset, block, length);
        }
    }

    /**
     * One-shot NH over length bytes of data at offset, with the key starting at word 0; the
     * tagLength / 4 accumulators are written to result[0] as 8 bytes each, so result needs 2 *
     * tagLength bytes.
     */
    static final void nh(TNHContext context, byte[] data, int offset, int length, int messageLength, byte[][] result, int tagLength) {
        long[] state = (long[]) system.fpc_setlength_dynarr_generic(new long[0], new long[tagLength >>> 2], false, true);

        // Bit length as a 32-bit int; the mask below treats it as unsigned, and it wraps for
        // messages of 2^29 bytes or more.
        int bitLength = messageLength << 3;
        int last = (state != null ? state.length : 0) - 1;
        if (last >= 0) {
            int n = -1;
            do {
                n++;
                // Every accumulator starts from the message bit length rather than from zero.
                state[n] = 0xffffffffL & bitLength;
            } while (last > n);
        }
        byte[] key = context.NH_Key;
        long[][] stateRef = new long[1][];
        system.fpc_initialize_array_dynarr(stateRef, 0);
        stateRef[0] = state;
        nh_Aux(key, 0, data, offset, stateRef, length, tagLength);
        state = stateRef[0];
        int lastWord = (state != null ? state.length : 0) - 1;
        if (lastWord >= 0) {
            int n = -1;
            do {
                n++;
                save_UINT64(result[0], n, state[n]);
            } while (lastWord > n);
        }
    }

    /**
     * Chooses the unrolled routine by tag length: 4, 8, 12 and 16 bytes map to 1, 2, 3 and 4
     * accumulators; any other tagLength leaves state unchanged.
     */
    static final void nh_Aux(byte[] key, int keyOffset, byte[] data, int dataOffset, long[][] state, int length, int tagLength) {
        if (tagLength != 4) {
            if (tagLength != 8) {
                if (tagLength != 12) {
                    if (tagLength == 16) {
                        long[][] stateRef = new long[1][];
                        system.fpc_initialize_array_dynarr(stateRef, 0);

                        stateRef[0] = state[0];
                        nh_Aux16(key, keyOffset, data, dataOffset, stateRef, length);
                        state[0] = stateRef[0];
                    }
                } else {
                    long[][] stateRef = new long[1][];
                    system.fpc_initialize_array_dynarr(stateRef, 0);
                    stateRef[0] = state[0];
                    nh_Aux12(key, keyOffset, data, dataOffset, stateRef, length);
                    state[0] = stateRef[0];
                }
            } else {
                long[][] stateRef = new long[1][];
                system.fpc_initialize_array_dynarr(stateRef, 0);
                stateRef[0] = state[0];
                nh_Aux8(key, keyOffset, data, dataOffset, stateRef, length);
                state[0] = stateRef[0];
            }
        } else {
            long[][] stateRef = new long[1][];
            system.fpc_initialize_array_dynarr(stateRef, 0);
            stateRef[0] = state[0];
            nh_Aux4(key, keyOffset, data, dataOffset, stateRef, length);
            state[0] = stateRef[0];
        }
    }

    /**
     * Three NH streams in one pass over the data, using key words offset by 0, 4 and 8 from the
     * key cursor.
     */
    static final void nh_Aux12(byte[] key, int keyOffset, byte[] data, int dataOffset, long[][] state, int length) {
        NhAux12Vars vars = new NhAux12Vars();
        vars.hiddenK = 0;
        vars.hiddenD = 0;
        vars.hiddenKx = 0;
        vars.hiddenDx = 0;
        vars.NH_Key = key;
        vars.Buf = data;

        // Only whole 32-byte blocks are processed; bytes past the last multiple of 32 are ignored,
        // which is why nh_Final pads to L1_PAD_BOUNDARY.
        int blocks = length >>> 5;
        vars.Kx = keyOffset;
        vars.Dx = dataOffset;
        vars.K = 0;
        vars.D = 0;
        long sum0 = state[0][0];
        long sum1 = state[0][1];
        long sum2 = state[0][2];
        // The first eight key words are loaded once; later blocks get them from the previous
        // block's k8..k15.
        int k0 = nhAux12GetKey(vars, 0);
        int k1 = nhAux12GetKey(vars, 1);
        int k2 = nhAux12GetKey(vars, 2);
        int k3 = nhAux12GetKey(vars, 3);
        int k4 = nhAux12GetKey(vars, 4);
        int k5 = nhAux12GetKey(vars, 5);
        int k6 = nhAux12GetKey(vars, 6);
        int k7 = nhAux12GetKey(vars, 7);
        while (blocks > 0) {
            int d0 = nhAux12GetBuf(vars, 0);
            int d1 = nhAux12GetBuf(vars, 1);
            int d2 = nhAux12GetBuf(vars, 2);
            int d3 = nhAux12GetBuf(vars, 3);
            int d4 = nhAux12GetBuf(vars, 4);
            int d5 = nhAux12GetBuf(vars, 5);
            int d6 = nhAux12GetBuf(vars, 6);
            int d7 = nhAux12GetBuf(vars, 7);
            int k8 = nhAux12GetKey(vars, 8);
            int k9 = nhAux12GetKey(vars, 9);
            int k10 = nhAux12GetKey(vars, 10);
            int k11 = nhAux12GetKey(vars, 11);
            int k12 = nhAux12GetKey(vars, 12);
            int k13 = nhAux12GetKey(vars, 13);
            int k14 = nhAux12GetKey(vars, 14);
            int k15 = nhAux12GetKey(vars, 15);
            // k + d is added as an int and wraps modulo 2^32 before mult64 zero-extends it, and
            // the accumulator sums wrap modulo 2^64. Stream i pairs data word j with key word j +
            // 4i and data word j + 4 with key word j + 4 + 4i.
            long sum0a = sum0 + mult64(k0 + d0, k4 + d4);
            long sum1a = sum1 + mult64(k4 + d0, k8 + d4);
            long sum2a = sum2 + mult64(k8 + d0, k12 + d4);
            long sum0b = sum0a + mult64(k1 + d1, k5 + d5);
            long sum1b = sum1a + mult64(k5 + d1, k9 + d5);
            long sum2b = sum2a + mult64(k9 + d1, k13 + d5);
            long sum0c = sum0b + mult64(k2 + d2, k6 + d6);
            long sum1c = sum1b + mult64(k6 + d2, k10 + d6);
            long sum2c = sum2b + mult64(k10 + d2, k14 + d6);
            sum0 = sum0c + mult64(k3 + d3, k7 + d7);
            sum1 = sum1c + mult64(k7 + d3, k11 + d7);
            sum2 = sum2c + mult64(k11 + d3, k15 + d7);
            // Both cursors move 8 words (32 bytes), so the key window slides with the data.
            vars.D += 8;
            vars.K += 8;
            // After the 8-word advance, the new key words 0..7 are the old 8..15, so they are
            // carried over instead of reread.
            k0 = k8;
            k4 = k12;
            k1 = k9;
            k5 = k13;
            k2 = k10;
            k6 = k14;
            k3 = k11;
            k7 = k15;
            blocks--;
        }
        state[0][0] = sum0;
        state[0][1] = sum1;
        state[0][2] = sum2;
    }

    /**
     * Four NH streams, using key words offset by 0, 4, 8 and 12 from the key cursor, with the same
     * per-block step as nh_Aux12.
     */
    static final void nh_Aux16(byte[] key, int keyOffset, byte[] data, int dataOffset, long[][] state, int length) {
        NhAux16Vars vars = new NhAux16Vars();
        vars.hiddenK = 0;
        vars.hiddenD = 0;
        vars.hiddenKx = 0;
        vars.hiddenDx = 0;
        vars.NH_Key = key;
        vars.Buf = data;

        int blocks = length >>> 5;
        vars.Kx = keyOffset;
        vars.Dx = dataOffset;
        vars.K = 0;
        vars.D = 0;
        long sum0 = state[0][0];
        long sum1 = state[0][1];
        long sum2 = state[0][2];
        long sum3 = state[0][3];
        // Twelve key words are preloaded, because stream 3 reaches key word 19 and words 12..19
        // are read inside the loop.
        int k0 = nhAux16GetKey(vars, 0);
        int k1 = nhAux16GetKey(vars, 1);
        int k2 = nhAux16GetKey(vars, 2);
        int k3 = nhAux16GetKey(vars, 3);
        int k4 = nhAux16GetKey(vars, 4);
        int k5 = nhAux16GetKey(vars, 5);
        int k6 = nhAux16GetKey(vars, 6);
        int k7 = nhAux16GetKey(vars, 7);
        int k8 = nhAux16GetKey(vars, 8);
        int k9 = nhAux16GetKey(vars, 9);
        int k10 = nhAux16GetKey(vars, 10);
        int k11 = nhAux16GetKey(vars, 11);
        while (blocks > 0) {
            int d0 = nhAux16GetBuf(vars, 0);
            int d1 = nhAux16GetBuf(vars, 1);
            int d2 = nhAux16GetBuf(vars, 2);
            int d3 = nhAux16GetBuf(vars, 3);
            int d4 = nhAux16GetBuf(vars, 4);
            int d5 = nhAux16GetBuf(vars, 5);
            int d6 = nhAux16GetBuf(vars, 6);
            int d7 = nhAux16GetBuf(vars, 7);
            int k12 = nhAux16GetKey(vars, 12);
            int k13 = nhAux16GetKey(vars, 13);
            int k14 = nhAux16GetKey(vars, 14);
            int k15 = nhAux16GetKey(vars, 15);
            int k16 = nhAux16GetKey(vars, 16);
            int k17 = nhAux16GetKey(vars, 17);
            int k18 = nhAux16GetKey(vars, 18);
            int k19 = nhAux16GetKey(vars, 19);
            long sum0a = sum0 + mult64(k0 + d0, k4 + d4);
            long sum1a = sum1 + mult64(k4 + d0, k8 + d4);
            long sum2a = sum2 + mult64(k8 + d0, k12 + d4);
            long sum3a = sum3 + mult64(k12 + d0, k16 + d4);
            long sum0b = sum0a + mult64(k1 + d1, k5 + d5);
            long sum1b = sum1a + mult64(k5 + d1, k9 + d5);
            long sum2b = sum2a + mult64(k9 + d1, k13 + d5);
            long sum3b = sum3a + mult64(k13 + d1, k17 + d5);
            long sum0c = sum0b + mult64(k2 + d2, k6 + d6);
            long sum1c = sum1b + mult64(k6 + d2, k10 + d6);
            long sum2c = sum2b + mult64(k10 + d2, k14 + d6);
            long sum3c = sum3b + mult64(k14 + d2, k18 + d6);
            sum0 = sum0c + mult64(k3 + d3, k7 + d7);
            sum1 = sum1c + mult64(k7 + d3, k11 + d7);
            sum2 = sum2c + mult64(k11 + d3, k15 + d7);
            sum3 = sum3c + mult64(k15 + d3, k19 + d7);
            vars.D += 8;
            vars.K += 8;
            // Order matters: each old k0..k11 is overwritten only after its value has been copied
            // on (k0 takes k8 before k8 takes k16, k1 takes k9 before k9 takes k17, and so on).
            k4 = k12;
            k0 = k8;
            k5 = k13;
            k1 = k9;
            k9 = k17;
            k3 = k11;
            k7 = k15;
            k6 = k14;
            k2 = k10;
            k8 = k16;
            k11 = k19;
            k10 = k18;
            blocks--;
        }
        state[0][0] = sum0;
        state[0][1] = sum1;
        state[0][2] = sum2;
        state[0][3] = sum3;
    }

    /**
     * Single NH stream: each 32-byte block adds four 64-bit products of (key + data) word pairs to
     * one accumulator.
     */
    static final void nh_Aux4(byte[] key, int keyOffset, byte[] data, int dataOffset, long[][] state, int length) {
        NhAux4Vars vars = new NhAux4Vars();
        vars.hiddenK = 0;
        vars.hiddenD = 0;
        vars.hiddenKx = 0;
        vars.hiddenDx = 0;
        vars.NH_Key = key;
        vars.Buf = data;

        int blocks = length >>> 5;
        vars.Kx = keyOffset;
        vars.Dx = dataOffset;
        vars.K = 0;
        vars.D = 0;
        long sum = state[0][0];
        for (; blocks > 0; blocks--) {
            int d0 = nhAux4GetBuf(vars, 0);
            int d1 = nhAux4GetBuf(vars, 1);
            int d2 = nhAux4GetBuf(vars, 2);
            int d3 = nhAux4GetBuf(vars, 3);
            int d4 = nhAux4GetBuf(vars, 4);
            int d5 = nhAux4GetBuf(vars, 5);
            int d6 = nhAux4GetBuf(vars, 6);
            int d7 = nhAux4GetBuf(vars, 7);
            // With only one stream no key words overlap between blocks, so all eight are reread
            // every block.
            int k0 = nhAux4GetKey(vars, 0);
            int k1 = nhAux4GetKey(vars, 1);
            int k2 = nhAux4GetKey(vars, 2);
            int k3 = nhAux4GetKey(vars, 3);
            int k4 = nhAux4GetKey(vars, 4);
            int k5 = nhAux4GetKey(vars, 5);
            int k6 = nhAux4GetKey(vars, 6);
            int k7 = nhAux4GetKey(vars, 7);
            sum += mult64(k0 + d0, k4 + d4);
            sum += mult64(k1 + d1, k5 + d5);
            sum += mult64(k2 + d2, k6 + d6);
            sum += mult64(k3 + d3, k7 + d7);
            vars.D += 8;
            vars.K += 8;
        }

        state[0][0] = sum;
    }

    /**
     * Two NH streams, using key words offset by 0 and 4 from the key cursor.
     */
    static final void nh_Aux8(byte[] key, int keyOffset, byte[] data, int dataOffset, long[][] state, int length) {
        NhAux8Vars vars = new NhAux8Vars();
        vars.hiddenK = 0;
        vars.hiddenD = 0;
        vars.hiddenKx = 0;
        vars.hiddenDx = 0;
        vars.NH_Key = key;
        vars.Buf = data;

        int blocks = length >>> 5;
        vars.Kx = keyOffset;
        vars.Dx = dataOffset;
        vars.K = 0;
        vars.D = 0;
        long sum0 = state[0][0];
        long sum1 = state[0][1];
        int k0 = nhAux8GetKey(vars, 0);
        int k1 = nhAux8GetKey(vars, 1);
        int k2 = nhAux8GetKey(vars, 2);
        int k3 = nhAux8GetKey(vars, 3);
        while (blocks > 0) {
            int d0 = nhAux8GetBuf(vars, 0);
            int d1 = nhAux8GetBuf(vars, 1);
            int d2 = nhAux8GetBuf(vars, 2);
            int d3 = nhAux8GetBuf(vars, 3);
            int d4 = nhAux8GetBuf(vars, 4);
            int d5 = nhAux8GetBuf(vars, 5);
            int d6 = nhAux8GetBuf(vars, 6);
            int d7 = nhAux8GetBuf(vars, 7);
            int k4 = nhAux8GetKey(vars, 4);
            int k5 = nhAux8GetKey(vars, 5);
            int k6 = nhAux8GetKey(vars, 6);
            int k7 = nhAux8GetKey(vars, 7);
            int k8 = nhAux8GetKey(vars, 8);
            int k9 = nhAux8GetKey(vars, 9);
            int k10 = nhAux8GetKey(vars, 10);
            int k11 = nhAux8GetKey(vars, 11);
            sum0 += mult64(k0 + d0, k4 + d4);
            sum1 += mult64(k4 + d0, k8 + d4);
            sum0 += mult64(k1 + d1, k5 + d5);
            sum1 += mult64(k5 + d1, k9 + d5);
            sum0 += mult64(k2 + d2, k6 + d6);
            sum1 += mult64(k6 + d2, k10 + d6);
            sum0 += mult64(k3 + d3, k7 + d7);
            sum1 += mult64(k7 + d3, k11 + d7);
            vars.D += 8;
            vars.K += 8;
            // Only k0..k3 carry over, taking this block's k8..k11; k4..k7 are reread at the start
            // of the next block.
            k2 = k10;
            k3 = k11;
            k1 = k9;
            k0 = k8;
            blocks--;
        }
        state[0][0] = sum0;
        state[0][1] = sum1;
    }

    /**
     * Completes the NH layer: hashes whatever remains buffered, adds the total bit length to every
     * accumulator, writes them as little-endian 64-bit words to result[0], then resets the
     * context.
     */
    static final void nh_Final(TNHContext context, byte[][] result, int tagLength) {
        int pending = context.Next_Data_Empty;
        if (pending == 0) {
            // A message with no bytes still runs one 32-byte block of zeros, so the accumulators
            // get a defined value; Bytes_Hashed stays 0.
            if (context.Bytes_Hashed == 0) {
                clear_Array(context.Data, 0, HASH_BUF_BYTES / 2);
                nh_Transform(context, context.Data, 0, HASH_BUF_BYTES / 2, tagLength);
            }
        } else {
            // Rounds pending up to a multiple of 32, e.g. 40 becomes 64, and the 24 bytes between
            // are zeroed.
            int padded = pending + (L1_PAD_BOUNDARY - 1) & ~(L1_PAD_BOUNDARY - 1);
            clear_Array(context.Data, pending, padded - pending);
            nh_Transform(context, context.Data, 0, padded, tagLength);
            pending = context.Next_Data_Empty;
            // The unpadded byte count is added, and only after the transform, because nh_Transform
            // uses Bytes_Hashed as its key offset.
            context.Bytes_Hashed += pending;
        }
        int bitLength = context.Bytes_Hashed << 3;

        long[] state = context.State;
        int last = (state != null ? state.length : 0) - 1;
        if (last >= 0) {
            int n = -1;
            do {
                n++;
                // The bit length is added as a signed int widened to long before being written as
                // 8 little-endian bytes per accumulator.
                save_UINT64(result[0], n, bitLength + context.State[n]);
            } while (last > n);
        }
        // Reset clears Data, State and the counters but keeps NH_Key, so the context can hash the
        // next message.
        nh_Reset(context);
    }

    /**
     * Derives NH_Key with kdf index 1 into the array already held by the context, so NH_Key must
     * be allocated first and its length decides how many key bytes are produced.
     */
    static final void nh_Init(TNHContext context, int[] key) {
        // 44 words are copied (the copy call's -1 arguments mean the whole array), giving kdf its
        // own array.
        int[] keyCopy = new int[43 + 1];
        system.fpc_copy_shallow_array(key, keyCopy, -1, -1);

        byte[][] nhKeyRef = new byte[1][];
        system.fpc_initialize_array_dynarr(nhKeyRef, 0);
        nhKeyRef[0] = context.NH_Key;
        kdf(nhKeyRef, keyCopy, 1, context.NH_Key != null ? context.NH_Key.length : 0);
        context.NH_Key = nhKeyRef[0];

        byte[][] convertRef = new byte[1][];
        system.fpc_initialize_array_dynarr(convertRef, 0);
        convertRef[0] = context.NH_Key;
        // Converts every 32-bit group of the derived key with swapUInt32, which changes how the
        // little-endian get_UINT32 reads in the NH loops see the kdf bytes.
        endian_Convert_if_LE_4(convertRef, 0, (context.NH_Key != null ? context.NH_Key.length : 0) >>> 2);
        context.NH_Key = convertRef[0];

        nh_Reset(context);
    }

    /**
     * Clears the byte counters, the staging buffer and every accumulator without touching the key.
     */
    static final void nh_Reset(TNHContext context) {
        context.Bytes_Hashed = 0;
        context.Next_Data_Empty = 0;

        byte[] buffer = context.Data;
        int lastByte = (buffer != null ? buffer.length : 0) - 1;
        if (lastByte >= 0) {
            int n = -1;
            do {
                n++;
                context.Data[n] = 0;
            } while (lastByte > n);
        }

        long[] state = context.State;
        int lastWord = (state != null ? state.length : 0) - 1;
        if (lastWord >= 0) {
            int m = -1;
            do {
                m++;
                context.State[m] = 0;
            } while (lastWord > m);
        }
    }

    /**
     * The key byte offset is Bytes_Hashed, so the key position follows the message position;
     * callers must add to Bytes_Hashed after this call and not before.
     */
    static final void nh_Transform(TNHContext context, byte[] data, int offset, int length, int tagLength) {
        byte[] key = context.NH_Key;

        int keyOffset = context.Bytes_Hashed;

        long[][] stateRef = new long[1][];
        system.fpc_initialize_array_dynarr(stateRef, 0);
        stateRef[0] = context.State;

        nh_Aux(key, keyOffset, data, offset, stateRef, length, tagLength);
        context.State = stateRef[0];
    }

    /**
     * Buffers input in context.Data and hashes whole 64-byte units. Example: pending 10 and length
     * 150 first fill the buffer with 54 bytes and hash it, then hash 64 bytes straight from data,
     * and leave 32 bytes buffered with Next_Data_Empty = 32.
     */
    static final void nh_Update(TNHContext context, byte[] data, int offset, int length, int tagLength) {
        int pending = context.Next_Data_Empty;
        int consumed = 0;
        // unsigned comparison: pending + length >= HASH_BUF_BYTES
        int total = (pending + length) ^ 0x80000000;
        // -2147483584 is 64 with its sign bit flipped, so this tests pending + length >=
        // HASH_BUF_BYTES.
        if (total >= -2147483584) {
            int biasedPending = (pending ^ 0x80000000);

            // After the sign flip this only holds for pending == 0, so there is no partial buffer
            // to complete.
            if (biasedPending <= -2147483648) {
                pending = 0;
            } else {
                consumed = HASH_BUF_BYTES - pending;
                copy_Array(context.Data, pending, data, offset, consumed);
                // The full buffer is hashed before Bytes_Hashed grows, so it uses the key offset
                // of its own position.
                nh_Transform(context, context.Data, 0, HASH_BUF_BYTES, tagLength);
                length -= consumed;
                context.Bytes_Hashed += HASH_BUF_BYTES;
                pending = 0;
            }
            // Remaining length of at least 64 bytes is hashed in place, rounded down to a multiple
            // of 64 so whole units never pass through the buffer.
            if ((length ^ 0x80000000) >= -2147483584) {
                int blockBytes = length & ~(HASH_BUF_BYTES - 1);
                nh_Transform(context, data, offset + consumed, blockBytes, tagLength);
                length -= blockBytes;
                context.Bytes_Hashed += blockBytes;
                consumed += blockBytes;
            }
        }
        // Whatever is left is below 64 bytes when the branch ran, or fits beside the pending bytes
        // when it did not, so it always fits in the buffer.
        copy_Array(context.Data, pending, data, offset + consumed, length);
        context.Next_Data_Empty = pending + length;
    }

    /**
     * Derives a 16-byte key with kdf index 0, expands it into PRF_Key, zeroes Nonce and fills
     * Cache with the encryption of that Nonce.
     */
    static final void pdf_Init(TPDFContext context, int[] key) {
        byte[] prfKey = new byte[AES_BLOCK_LEN];

        byte[] empty = new byte[0];
        byte[][] lengthRef = new byte[1][];
        system.fpc_initialize_array_dynarr(lengthRef, 0);
        lengthRef[0] = empty;
        SBUtils.setLength(lengthRef, AES_BLOCK_LEN);
        byte[] derived = lengthRef[0];

        byte[][] kdfRef = new byte[1][];
        system.fpc_initialize_array_dynarr(kdfRef, 0);
        kdfRef[0] = derived;
        kdf(kdfRef, key, 0, AES_BLOCK_LEN);
        derived = kdfRef[0];

        int last = (derived != null ? derived.length : 0) - 1;
        if (last >= 0) {
            int n = -1;
            do {
                n++;
                // Only the 16 derived bytes are copied, matching the fixed length requested from
                // kdf.
                prfKey[n] = (byte) (derived[n] & 0xff & 0xff);
            } while (last > n);
        }

        SBAES.expandKeyForEncryption128(prfKey, context.PRF_Key);
        int m = -1;
        do {
            m++;
            context.Nonce[m] = 0;
        } while (m < 15);

        // Cache is filled here so that it already corresponds to the stored Nonce when pdf_gen_XOR
        // first compares nonces.
        SBAES.encrypt128(context.Nonce, context.PRF_Key, context.Cache);

        byte[][] releaseRef = new byte[1][];
        system.fpc_initialize_array_dynarr(releaseRef, 0);
        releaseRef[0] = derived;
        SBUtils.releaseArray(releaseRef);
        derived = releaseRef[0];
    }

    /**
     * XORs tagLength bytes of an AES block, cached per nonce, into result[0]; nonces differing
     * only in the low bits selected by indexMask reuse one encryption.
     */
    static final void pdf_gen_XOR(TPDFContext context, byte[] nonce, byte[][] result, int tagLength) {
        byte[] nonceTail = new byte[0];
        byte[] nonceCopy = new byte[0];

        byte[][] tailRef = new byte[1][];
        system.fpc_initialize_array_dynarr(tailRef, 0);
        tailRef[0] = nonceTail;
        SBUtils.setLength(tailRef, sizeof_UINT32);
        nonceTail = tailRef[0];

        byte[][] copyRef = new byte[1][];
        system.fpc_initialize_array_dynarr(copyRef, 0);
        copyRef[0] = nonceCopy;
        SBUtils.setLength(copyRef, sizeof_UINT64);
        nonceCopy = copyRef[0];

        clear_Array(nonceCopy);

        byte indexMask;

        // At most 8 nonce bytes are used; a shorter nonce leaves the rest of nonceCopy zero.
        long count = SBUtils.min((long) (nonceCopy != null ? nonceCopy.length : 0), (long) (nonce != null ? nonce.length : 0));

        int last = (int) (count - 1L);
        if (last >= 0) {
            int n = -1;
            do {
                n++;
                nonceCopy[n] = (byte) (nonce[n] & 0xff & 0xff);
            } while (last > n);
        }

        // Tag 4 uses two low bits of nonce byte 7 to pick one of four 32-bit words of Cache, tag 8
        // uses one bit to pick one of two 64-bit words, and tags 12 and 16 always start at Cache
        // offset 0.
        switch (tagLength) {
            case 4:
                indexMask = 3;
                break;

            case 8:
                indexMask = 1;
                break;

            default:
                indexMask = 0;
                break;
        }

        byte cacheIndex;
        if (indexMask == 0) {
            cacheIndex = 0;
        } else {
            cacheIndex = (byte) (nonceCopy[7] & 0xff & 0xff & indexMask & 0xff);
        }
        // nonceTail receives nonce bytes 4..7 in their original order.
        save_UINT32(nonceTail, 0, get_UINT32(nonceCopy, 1));

        int lastByte = 3;

        int tailByte = (nonceTail[lastByte] & 0xff & 0xff);

        // Clears the selector bits in the copy of nonce byte 7; e.g. tag 4 and byte 0x06 give
        // cacheIndex 2 and a stored byte of 0x04.
        nonceTail[lastByte] = (byte) ((tailByte & (~indexMask)) & 0xff);
        boolean changed = false;

        // Only the first 8 bytes of context.Nonce take part in the comparison; its other bytes
        // stay as pdf_Init left them.
        if (get_UINT32(context.Nonce, 1) != get_UINT32(nonceTail, 0)) {
            changed = true;
        } else if (get_UINT32(context.Nonce, 0) != get_UINT32(nonceCopy, 0)) {
            changed = true;
        }

        if (changed) {
            save_UINT32(context.Nonce, 0, get_UINT32(nonceCopy, 0));
            save_UINT32(context.Nonce, 1, get_UINT32(nonceTail, 0));
            // AES runs only when the masked nonce changes, and the new value is stored first so
            // the next call compares against it.
            SBAES.encrypt128(context.Nonce, context.PRF_Key, context.Cache);
        }
        switch (tagLength) {
            case 4:
                // cacheIndex is a word index, so tag 4 reads Cache bytes 4*cacheIndex and tag 8
                // reads bytes 8*cacheIndex.
                save_UINT32(result[0], 0, get_UINT32(context.Cache, cacheIndex) ^ get_UINT32(result[0], 0));
                break;

            case 8:
                save_UINT64(result[0], 0, get_UINT64(context.Cache, cacheIndex) ^ get_UINT64(result[0], 0));
                break;

            case 12:
                save_UINT64(result[0], 0, get_UINT64(context.Cache, 0) ^ get_UINT64(result[0], 0));
                save_UINT32(result[0], 2, get_UINT32(context.Cache, 2) ^ get_UINT32(result[0], 2));
                break;

            case 16:
                save_UINT64(result[0], 0, get_UINT64(context.Cache, 0) ^ get_UINT64(result[0], 0));
                save_UINT64(result[0], 1, get_UINT64(context.Cache, 1) ^ get_UINT64(result[0], 1));
                break;
        }

        byte[][] releaseTailRef = new byte[1][];
        system.fpc_initialize_array_dynarr(releaseTailRef, 0);
        releaseTailRef[0] = nonceTail;
        byte[][] releaseCopyRef = new byte[1][];
        system.fpc_initialize_array_dynarr(releaseCopyRef, 0);
        releaseCopyRef[0] = nonceCopy;
        SBUtils.releaseArrays(releaseTailRef, releaseCopyRef);
        nonceTail = releaseTailRef[0];
        nonceCopy = releaseCopyRef[0];
    }

    // multiplication of the accumulator by the key, reduced using 2^64 = 59 (mod 2^64 - 59)
    static final long poly64(long accum, long key, long value) {
        // Splits both operands into 32-bit halves so each partial product fits in 64 bits through
        // mult64.
        int keyHigh = (int) (key >>> 32);

        int keyLow = (int) key;

        int accumHigh = (int) (accum >>> 32);

        int accumLow = (int) accum;

        long middle = mult64(accumHigh, keyLow);

        middle += mult64(keyHigh, accumLow);
        long low = mult64(keyLow, accumLow);
        long result = mult64(keyHigh, accumHigh);
        // The high half of middle and keyHigh * accumHigh are both multiples of 2^64 in the full
        // product, so they are combined here before being multiplied by 59.
        result += (int) (middle >>> 32) & 0xffffffffL;
        result = result * 59L + low;
        // The low half of middle belongs at bit 32 of the product.
        result += ((int) middle & 0xffffffffL) << 32;
        // An unsigned wrap past 2^64 loses 2^64, which is congruent to 59, so 59 is added back;
        // the same rule applies after adding value.
        if (cmp64(result, ((int) middle & 0xffffffffL) << 32) < 0) {
            result += 59L;
        }
        result += value;
        if (cmp64(result, value) < 0) {
            result += 59L;
        }
        // The result is congruent to accum * key + value modulo p64 but may still be at or above
        // p64; ip_Long performs the final subtraction.
        return result;
    }

    /**
     * For each of count 64-bit words of data[0], the matching accumulator becomes accum *
     * Poly_Key_8[n] + word modulo p64.
     */
    static final void poly_Hash(TUHASHContext context, byte[][] data, int count) {
        int last = count - 1;
        if (last >= 0) {
            int n = -1;
            do {
                n++;
                long word = get_UINT64(data[0], n);
                // Words whose top 32 bits are all ones are fed as two steps, p64 - 1 and then word
                // - 59; for example 0xFFFFFFFF00000000 is processed as 2^64 - 60 followed by
                // 0xFFFFFFFEFFFFFFC5.
                if ((word >>> 32) != 0xffffffffL) {
                    context.Poly_Accum[n] = poly64(context.Poly_Accum[n], context.Poly_Key_8[n], get_UINT64(data[0], n));
                } else {
                    context.Poly_Accum[n] = poly64(context.Poly_Accum[n], context.Poly_Key_8[n], p64 - 1L);
                    context.Poly_Accum[n] = poly64(context.Poly_Accum[n], context.Poly_Key_8[n], get_UINT64(data[0], n) - 59L);
                }
            } while (last > n);
        }
    }

    /**
     * index counts 32-bit words, and bytes are stored least significant first, mirroring
     * get_UINT32.
     */
    static final void save_UINT32(byte[] buffer, int index, int value) {
        int offset = index << 2;
        buffer[offset] = (byte) (value & 0xff & 0xff);
        buffer[offset + 1] = (byte) (((0xff00 & value) >>> 8) & 0xff);
        buffer[offset + 2] = (byte) (((0xff0000 & value) >>> 16) & 0xff);
        buffer[offset + 3] = (byte) (((value & ~0xffffff) >>> 24) & 0xff);
    }

    /**
     * index counts 64-bit words, and bytes are stored least significant first, mirroring
     * get_UINT64.
     */
    static final void save_UINT64(byte[] buffer, int index, long value) {
        int offset = index << 3;
        buffer[offset] = (byte) ((int) (0xffL & value) & 0xff);
        buffer[offset + 1] = (byte) ((int) ((0xff00L & value) >>> 8) & 0xff);
        buffer[offset + 2] = (byte) ((int) ((0xff0000L & value) >>> 16) & 0xff);
        buffer[offset + 3] = (byte) ((int) ((0xff000000L & value) >>> 24) & 0xff);
        buffer[offset + 4] = (byte) ((int) ((0xff00000000L & value) >>> 32) & 0xff);
        buffer[offset + 5] = (byte) ((int) ((0xff0000000000L & value) >>> 40) & 0xff);
        buffer[offset + 6] = (byte) ((int) ((0xff000000000000L & value) >>> 48) & 0xff);
        buffer[offset + 7] = (byte) ((int) ((value & ~0xffffffffffffffL) >>> 56) & 0xff);
    }

    /**
     * Unlike save_UINT32, offset is a byte offset and the value is written most significant byte
     * first.
     */
    static final void store_UINT32_REVERSED(byte[] buffer, int offset, int value) {
        buffer[offset + 3] = (byte) (value & 0xff & 0xff);
        buffer[offset + 2] = (byte) (((value & 0xff00) >>> 8) & 0xff);
        buffer[offset + 1] = (byte) (((value & 0xff0000) >>> 16) & 0xff);
        buffer[offset] = (byte) (((value & ~0xffffff) >>> 24) & 0xff);
    }

    /**
     * Applies SBUtils.swapUInt32 to each 32-bit half and exchanges the halves.
     */
    static final long swapUInt64(long value) {
        // 0xffffffff is the int -1, so the mask keeps every bit and the int cast takes the low 32
        // bits.
        long swappedLow = SBUtils.swapUInt32((int) (value & 0xffffffff));

        long swappedHigh = SBUtils.swapUInt32((int) (value >>> 32));

        // The swapped ints are masked to 32 bits, which removes the sign extension from widening
        // before the halves are recombined.
        swappedHigh &= 0xffffffffL;
        swappedLow = swappedLow & 0xffffffffL;
        swappedLow = swappedHigh | (swappedLow << 32);

        return swappedLow;
    }

    /**
     * Zeros the whole buffer; a null buffer is left alone.
     */
    static final void clear_Array(byte[] buffer) {
        int last = buffer != null ? buffer.length : 0;

        if (--last >= 0) {
            int n = -1;
            do {
                n++;
                buffer[n] = 0;
            } while (last > n);
        }
    }

    /**
     * CRC over the longs serialised as 8 little-endian bytes each, computed in a scratch array
     * that is released afterwards.
     */
    static final int crc32(long[] values) {
        byte[] bytes = new byte[0];
        byte[][] bytesRef = new byte[1][];
        system.fpc_initialize_array_dynarr(bytesRef, 0);
        int size = (values != null ? values.length : 0) << 3;

        bytesRef[0] = bytes;
        SBUtils.setLength(bytesRef, size);
        bytes = bytesRef[0];
        int last = (values != null ? values.length : 0) - 1;
        if (last >= 0) {
            int n = -1;
            do {
                n++;
                save_UINT64(bytes, n, values[n]);
            } while (last > n);
        }
        int crc = SBCRC.crc32(bytes, 0, size);

        byte[][] releaseRef = new byte[1][];
        system.fpc_initialize_array_dynarr(releaseRef, 0);
        releaseRef[0] = bytes;
        SBUtils.releaseArray(releaseRef);
        bytes = releaseRef[0];
        return crc;
    }

    /**
     * Copies count bytes from the start of src to dest starting at destOffset; a count of zero or
     * below copies nothing.
     */
    static final void copy_Array(byte[] dest, int destOffset, byte[] src, int count) {
        int last = count - 1;

        if (last >= 0) {
            int n = -1;
            do {
                n++;
                dest[destOffset + n] = (byte) (src[n] & 0xff & 0xff);
            } while (last > n);
        }
    }

    /**
     * offset is a byte base and index a word index, so bytes offset + 4*index .. +3 are read
     * little-endian.
     */
    static final int get_UINT32(byte[] buffer, int offset, int index) {
        int position = offset + (index << 2);
        int part = buffer[position + 1] & 0xff & 0xff;
        int value = part << 8;
        part = buffer[position] & 0xff & 0xff;
        value |= part;
        part = buffer[position + 2] & 0xff & 0xff;
        value |= part << 16;
        part = buffer[position + 3] & 0xff & 0xff;

        return value | (part << 24);
    }

    /**
     * Copies count bytes from src at srcOffset to dest at destOffset, with both arrays needing to
     * be long enough.
     */
    static final void copy_Array(byte[] dest, int destOffset, byte[] src, int srcOffset, int count) {
        int last = count - 1;

        if (last >= 0) {
            int n = -1;
            do {
                n++;
                dest[destOffset + n] = (byte) (src[srcOffset + n] & 0xff & 0xff);
            } while (last > n);
        }
    }

    /**
     * Copies every element of src into the array held in dest[0], which must be at least as long.
     */
    static final void copy_Array(long[][] dest, long[] src) {
        int last = src != null ? src.length : 0;
        if (--last >= 0) {
            int n = -1;
            do {
                n++;
                dest[0][n] = src[n];
            } while (last > n);
        }
    }

    /**
     * CRC over the first 44 words of key serialised little-endian into 176 bytes, so key must have
     * at least 44 entries.
     */
    static final int crc32(int[] key) {
        byte[] bytes = new byte[0];
        byte[][] bytesRef = new byte[1][];
        system.fpc_initialize_array_dynarr(bytesRef, 0);
        bytesRef[0] = bytes;
        SBUtils.setLength(bytesRef, 176);
        bytes = bytesRef[0];
        int n = -1;
        do {
            n++;
            save_UINT32(bytes, n, key[n]);
        } while (n < 43);
        int crc = SBCRC.crc32(bytes, 0, 176);

        byte[][] releaseRef = new byte[1][];
        system.fpc_initialize_array_dynarr(releaseRef, 0);
        releaseRef[0] = bytes;
        SBUtils.releaseArray(releaseRef);
        bytes = releaseRef[0];
        return crc;
    }

    /**
     * Binary long division: the bits of value are shifted in from the top, and modulus is
     * subtracted whenever the remainder reaches it as an unsigned number. Example: value 10
     * (1010b) with modulus 3 gives remainders 1, 2, 2, 1, so the result is 1.
     */
    static final long calc_MOD(long value, long modulus) {
        long remainder = 0L;

        int bit = 0;
        do {
            bit++;
            remainder = remainder << 1 | ((value >>> 63) & 1L);
            if ((modulus ^ Long.MIN_VALUE) <= (remainder ^ Long.MIN_VALUE)) {
                remainder -= modulus;
            }
            value <<= 1;
        } while (64 > bit);
        return remainder;
    }

    // unsigned 64-bit comparison
    static final int cmp64(long left, long right) {
        // Flipping the sign bit of both operands turns the signed comparison into an unsigned one;
        // the method returns 1, -1 or 0.
        if ((right ^ Long.MIN_VALUE) < (left ^ Long.MIN_VALUE)) {
            return 1;
        }

        return right != left ? -1 : 0;
    }

    /**
     * Both ints are zero-extended before multiplying, so the product is the unsigned 64-bit
     * result, at most (2^32 - 1)^2 = 2^64 - 2^33 + 1, which fits in a long's bit pattern.
     */
    static final long mult64(int left, int right) {
        return (left & 0xffffffffL) * (right & 0xffffffffL);
    }
}
