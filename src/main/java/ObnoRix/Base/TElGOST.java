/*
 * Provides a 64-bit block cipher with a 32-byte key in four chaining modes, plus a running MAC,
 * built on the key schedule and raw block transforms of TElGOSTBase. Callers set the key, IV and
 * mode, and then reset() seeds the chaining state. encrypt_Block and decrypt_Block pick a
 * per-block routine by mode number and hand it to convert_Data; that routine reads and rewrites
 * fWork_IV and fGamma, and in mode 1 also fN3 and fN4. MAC input goes through process_Data to
 * mac_Block_proc, which folds each 8-byte block into fWork_IV; mac_Finalize then pads the tail and
 * cuts the value to the requested bit count.
 */
package ObnoRix.Base;

public class TElGOST extends TElGOSTBase {
    /**
     * Holds the 8-byte cipher output or keystream for the current block; reset sizes it to 8 bytes
     * before any mode uses it.
     */
    protected byte[] fGamma;

    /**
     * The IV is copied into fWork_IV by reset and, in mode 1, enciphered there to seed the counter
     * pair.
     */
    protected byte[] fIV;

    /**
     * Counter halves for mode 1, seeded from the enciphered IV by reset and stepped once per block
     * in ofb_Block.
     */
    protected int fN3;

    protected int fN4;

    /**
     * Chaining register: the previous cipher-side block in modes 2 and 3, the counter block in
     * mode 1, and the running MAC value for mac_Block_proc.
     */
    protected byte[] fWork_IV;

    /**
     * Selects the block routine in get_Block_Convertor: 0 ecb_Block, 1 ofb_Block, 2 cfb_Block, 3
     * cbc_Block.
     */
    protected int fMode;

    protected byte[] fMAC;

    /**
     * With dec_Temp false, the source is deciphered into fGamma, XORed with fWork_IV for output,
     * and then saved as the next fWork_IV. With dec_Temp true, the source is XORed with fWork_IV
     * and enciphered, and the result is both the output and the next fWork_IV.
     */
    protected final void cbc_Block(byte[] src_Block, int src_Block_Offset, byte[][] dest_Block, int dest_Block_Offset, boolean dec_Temp) {
        if (!dec_Temp) {
            // int_Decrypt writes through a one-element holder, so the field is reloaded from the
            // holder afterwards in case the array was replaced; the same pattern recurs below.
            byte[][] gamma = { fGamma };
            int_Decrypt(src_Block, src_Block_Offset, gamma, 0);
            fGamma = gamma[0];
            for (int i = 0; i < 8; i++) {
                dest_Block[0][dest_Block_Offset + i] = (byte)((byte)((fWork_IV[i] & 0xFF) ^ (fGamma[i] & 0xFF)) & 0xFF);
                fWork_IV[i] = (byte)(src_Block[src_Block_Offset + i] & 0xFF);
            }
        }
        else {
            for (int i = 0; i < 8; i++) {
                fGamma[i] = (byte)((byte)((src_Block[src_Block_Offset + i] & 0xFF) ^ (fWork_IV[i] & 0xFF)) & 0xFF);
            }
            byte[][] work_IV = { fWork_IV };
            int_Encrypt(fGamma, 0, work_IV, 0);
            fWork_IV = work_IV[0];
            for (int i = 0; i < 8; i++) {
                dest_Block[0][dest_Block_Offset + i] = (byte)(fWork_IV[i] & 0xFF);
            }
        }
    }

    public static final void setN1(TElGOST.MacState state, int I) {
        state.N1 ^= state.owner.f(state.owner.fKey[I] + state.N2);
    }

    public static final void setN2(TElGOST.MacState state, int I) {
        state.N2 ^= state.owner.f(state.owner.fKey[I] + state.N1);
    }

    /**
     * Enciphers fWork_IV into keystream and XORs it onto the source. Feedback is always the
     * cipher-side block: with dec_Temp false the incoming source becomes the next fWork_IV, and
     * with dec_Temp true the produced output does.
     */
    protected final void cfb_Block(byte[] src_Block, int src_Block_Offset, byte[][] dest_Block, int dest_Block_Offset, boolean dec_Temp) {
        byte[][] gamma = { fGamma };
        int_Encrypt(fWork_IV, 0, gamma, 0);
        fGamma = gamma[0];
        for (int i = 0; i < 8; i++) {
            if (!dec_Temp) {
                fWork_IV[i] = (byte)(src_Block[src_Block_Offset + i] & 0xFF);
                dest_Block[0][dest_Block_Offset + i] = (byte)((byte)((fWork_IV[i] & 0xFF) ^ (fGamma[i] & 0xFF)) & 0xFF);
            }
            else {
                fWork_IV[i] = (byte)((byte)((src_Block[src_Block_Offset + i] & 0xFF) ^ (fGamma[i] & 0xFF)) & 0xFF);
                dest_Block[0][dest_Block_Offset + i] = fWork_IV[i];
            }
        }
    }

    @Override
    public void clone(TElGOSTBase source) {
        super.clone(source);
        // A source that is only a TElGOSTBase keeps just the base state copied above, and mode,
        // IV, counters and MAC fields stay as they were.
        if (!(source instanceof TElGOST)) {
            return;
        }
        TElGOST e = (TElGOST) source;
        this.fMode = e.fMode;
        this.fIV = SBUtils.cloneArray(e.fIV);
        this.fWork_IV = SBUtils.cloneArray(e.fWork_IV);
        this.fGamma = SBUtils.cloneArray(e.fGamma);
        this.fMAC = SBUtils.cloneArray(e.fMAC);
        this.fN3 = e.fN3;
        this.fN4 = e.fN4;
    }

    /**
     * Runs convert_Data with the direction flag false, using the routine for the current mode;
     * chaining state carries over between calls until the next reset.
     */
    public final void decrypt_Block(byte[] src_Block, int src_Block_Offset, int src_Block_Size, byte[][] dest_Block, int[] dest_Block_Size, int flags) {
        dest_Block_Size[0] = 0;
        TElBlockConvert_proc get_Block_Convertor_Result = get_Block_Convertor(getMode());
        convert_Data(src_Block, src_Block_Offset, src_Block_Size, dest_Block, dest_Block_Size, flags, false, get_Block_Convertor_Result);
    }

    /**
     * Steps the counter pair, enciphers it as fWork_IV into fGamma and XORs fGamma onto the
     * source, so dec_Temp is ignored and both directions do the same work.
     */
    protected final void ofb_Block(byte[] src_Block, int src_Block_Offset, byte[][] dest_Block, int dest_Block_Offset, boolean dec_Temp) {
        int i = 0;
        (this.fN3) += 16843012;
        (this.fN4) += 16843009;
        // on unsigned overflow the carry is added back in
        if (Integer.compareUnsigned(this.fN3, 16843012) < 0) {
            this.fN3 = this.fN3 + 1;
        }
        if (Integer.compareUnsigned(this.fN4, 16843009) < 0) {
            this.fN4 = this.fN4 + 1;
        }
        // fN3 fills bytes 0 to 3 and fN4 fills bytes 4 to 7 of the block to be enciphered.
        byte[][] work_IV = { fWork_IV };
        uInt_To_Buf(TElGOST.class, fN3, work_IV, 0);
        fWork_IV = work_IV[0];
        work_IV = new byte[][] { fWork_IV };
        uInt_To_Buf(TElGOST.class, fN4, work_IV, 4);
        fWork_IV = work_IV[0];
        byte[][] gamma = { fGamma };
        int_Encrypt(fWork_IV, 0, gamma, 0);
        fGamma = gamma[0];
        for (i = 0; i < 8; i++) {
            dest_Block[0][dest_Block_Offset + i] = (byte)((byte)((src_Block[src_Block_Offset + i] & 0xFF) ^ (fGamma[i] & 0xFF)) & 0xFF);
        }
    }

    /**
     * Restarts chaining by sizing fGamma to 8 bytes and copying the IV into fWork_IV, so the IV
     * must be set first. In mode 1 the IV is also enciphered, which needs the key, and split into
     * fN3 and fN4 as the counter start.
     */
    @Override
    public void reset() {
        int w = 0;
        super.reset();
        byte[][] gamma = { fGamma };
        setLength_BA(TElGOST.class, gamma, 8);
        fGamma = gamma[0];
        byte[][] work_IV = { fWork_IV };
        copy_BA(TElGOST.class, getIV(), work_IV, 8);
        fWork_IV = work_IV[0];
        w = getMode();
        switch (w) {
            case 1: {
                work_IV = new byte[][] { fWork_IV };
                int_Encrypt(this.fIV, 0, work_IV, 0);
                fWork_IV = work_IV[0];
                fN3 = buf_to_UInt(TElGOST.class, fWork_IV, 0);
                fN4 = buf_to_UInt(TElGOST.class, fWork_IV, 4);
            } break;
        }
    }

    /**
     * Block and key sizes are fixed at 8 and 32 bytes whatever class is passed.
     */
    public static int blockSize(Class<? extends TElGOST> type) {
        return 8;
    }

    public static int keySize(Class<? extends TElGOST> type) {
        return 32;
    }

    public static void fpc_init_typed_consts_helper() {
    }

    protected static int getBlockSize(Class type) {
        return TElGOSTBase.getBlockSize(type);
    }

    protected static int getBlockSize__fpcvirtualclassmethod__(Class<? extends TElGOST> type) {
        return 8;
    }

    /**
     * Takes effect only at the next reset, which is where fWork_IV is loaded from fIV.
     */
    public final void setIV(byte[] Value) {
        byte[][] iv = { fIV };
        copy_BA(TElGOST.class, Value, iv, 8);
        fIV = iv[0];
    }

    public final byte[] getIV() {
        return fIV;
    }

    /**
     * mac_Block_proc is bound by name through reflection, so renaming it breaks this call; any
     * throwable from the call is passed on unwrapped.
     */
    public final void mac_Block(byte[] in_Block, int in_Block_Offset, int in_Block_Size) {
        try {
            process_Data(in_Block, in_Block_Offset, in_Block_Size,
                    new TElBlockProcess_proc(this, "mac_Block_proc", new Class[]{byte[].class, int.class}));
        }
        catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Works in one shot: reset discards any earlier chaining state, the whole buffer goes through
     * one decrypt_Block call, and the finalize step adds no bytes.
     */
    public final void decryptBuf(byte[] src_Buf, int src_Buf_Offset, int src_Buf_Size, byte[][] dest_Buf, int[] dest_Buf_Size, int flags) {
        dest_Buf_Size[0] = 0;
        reset();
        decrypt_Block(src_Buf, src_Buf_Offset, src_Buf_Size, dest_Buf, dest_Buf_Size, flags);
        decrypt_Finalize(dest_Buf, dest_Buf_Size, flags);
    }

    /**
     * No padding or buffered output exists to flush, so the reported size is always zero.
     */
    public final void decrypt_Finalize(byte[][] dest_Block, int[] dest_Block_Size, int flags) {
        dest_Block_Size[0] = 0;
        dest_Block_Size[0] = 0;
    }

    public final void encryptBuf(byte[] src_Buf, int src_Buf_Offset, int src_Buf_Size, byte[][] dest_Buf, int[] dest_Buf_Size, int flags) {
        dest_Buf_Size[0] = 0;
        reset();
        encrypt_Block(src_Buf, src_Buf_Offset, src_Buf_Size, dest_Buf, dest_Buf_Size, flags);
        encrypt_Finalize(dest_Buf, dest_Buf_Size, flags);
    }

    /**
     * Each block is independent: dec_Temp true enciphers, false deciphers, and no chaining state
     * is touched.
     */
    protected final void ecb_Block(byte[] src_Block, int src_Block_Offset, byte[][] dest_Block, int dest_Block_Offset, boolean dec_Temp) {
        if (!dec_Temp) {
            int_Decrypt(src_Block, src_Block_Offset, dest_Block, dest_Block_Offset);
        }
        else {
            int_Encrypt(src_Block, src_Block_Offset, dest_Block, dest_Block_Offset);
        }
    }

    public final void encrypt_Block(byte[] src_Block, int src_Block_Offset, int src_Block_Size, byte[][] dest_Block, int[] dest_Block_Size, int flags) {
        dest_Block_Size[0] = 0;
        TElBlockConvert_proc get_Block_Convertor_Result = get_Block_Convertor(getMode());
        convert_Data(src_Block, src_Block_Offset, src_Block_Size, dest_Block, dest_Block_Size, flags, true, get_Block_Convertor_Result);
    }

    /**
     * A pending partial block is zero-padded and fed through mac_Block so that fWork_IV covers it.
     * The output has ceil(mac_Bits/8) bytes: for 20 bits, n = 27 >>> 3 = 3 and n_Bits = 4, so the
     * third byte keeps only its top 4 bits. A request of 64 bits or more gives the full 8 bytes,
     * and 0 bits gives an empty array.
     */
    public final void mac_Finalize(int mac_Bits, byte[][] mac) {
        int i = 0;
        int n_Bits = 0;

        mac[0] = null;
        if ((this.fTailLen > 0)) {
            if ((this.fTailLen <= 7)) {
                for (i = this.fTailLen; i <= 7; i++) {
                    this.fTail[i] = (byte)(0);
                }
            }
            // feed the zero padding to complete the pending block
            mac_Block(this.fTail, this.fTailLen, 8 - this.fTailLen);
        }
        int n = (mac_Bits + 7) >>> (3);
        if ((mac_Bits < 64)) {
            n_Bits = mac_Bits & (7);
        }
        else {
            n_Bits = 0;
            n = 8;
        }
        setLength_BA(TElGOST.class, mac, n);
        for (i = 0; i <= n - 1; i++) {
            mac[0][i] = (byte)(this.fWork_IV[i] & (0xFF));
        }
        if ((n_Bits > 0)) {
            int shift_Bits = 8 - n_Bits;
            mac[0][(n - 1)] = (byte)((int)(((mac[0][(n - 1)] & 0xFF) >>> shift_Bits) << shift_Bits) & (0xFF));
        }
    }

    /**
     * A null source is treated as zero length, and the produced byte count is dropped.
     */
    public final void decryptBuf(byte[] src_Buf, byte[][] dest_Buf) {
        int[] processed = new int[1];
        decryptBuf(src_Buf, 0, ((src_Buf != null) ?
                src_Buf.length : 0), dest_Buf, processed, 0);
    }

    public final void encryptBuf(byte[] src_Buf, byte[][] dest_Buf) {
        int[] processed = new int[1];
        encryptBuf(src_Buf, 0, ((src_Buf != null) ?
                src_Buf.length : 0), dest_Buf, processed, 0);
    }

    @Override
    public byte[] getKey() {
        return super.getKey();
    }

    @Override
    public void setKey(byte[] value) {
        super.setKey(value);
    }

    /**
     * XORs the block into the running value, then runs 16 alternating half-rounds using key words
     * 0 to 7 twice in order, and writes N1 and N2 back into fWork_IV.
     */
    protected final void mac_Block_proc(byte[] in_Block, int in_Block_Offset) {
        int i = 0;

        TElGOST.MacState state = new TElGOST.MacState();
        state.owner = this;
        for (i = 0; i <= 7; i++) {
            this.fWork_IV[i] = (byte)((byte)((in_Block[in_Block_Offset + i] & 0xFF) ^ (this.fWork_IV[i] & 0xFF)) & (0xFF));
        }
        // Bytes 0 to 3 become N1 and bytes 4 to 7 become N2, matching how they are written back
        // below.
        state.N1 = buf_to_UInt(state.owner.getClass(), state.owner.fWork_IV, 0);
        state.N2 = buf_to_UInt(state.owner.getClass(), state.owner.fWork_IV, 4);
        setN2(state, 0);
        setN1(state, 1);
        setN2(state, 2);
        setN1(state, 3);
        setN2(state, 4);
        setN1(state, 5);
        setN2(state, 6);
        setN1(state, 7);
        setN2(state, 0);
        setN1(state, 1);
        setN2(state, 2);
        setN1(state, 3);
        setN2(state, 4);
        setN1(state, 5);
        setN2(state, 6);
        setN1(state, 7);
        byte[][] work_IV = { state.owner.fWork_IV };
        uInt_To_Buf(state.owner.getClass(), state.N1, work_IV, 0);
        state.owner.fWork_IV = work_IV[0];
        work_IV = new byte[][] { state.owner.fWork_IV };
        uInt_To_Buf(state.owner.getClass(), state.N2, work_IV, 4);
        state.owner.fWork_IV = work_IV[0];
    }

    @Override
    public void Destroy() {
        byte[][] iv = { this.fIV };
        byte[][] work_IV = { this.fWork_IV };
        byte[][] gamma = { this.fGamma };
        byte[][] mac = { this.fMAC };
        SBUtils.releaseArrays(iv, work_IV, gamma, mac);
        this.fIV = iv[0];
        this.fWork_IV = work_IV[0];
        this.fGamma = gamma[0];
        this.fMAC = mac[0];
        super.Destroy();
    }

    public final void encrypt_Finalize(byte[][] dest_Block, int[] dest_Block_Size, int flags) {
        dest_Block_Size[0] = 0;
        dest_Block_Size[0] = 0;
    }

    /**
     * The method names and parameter lists given here must match the routines above, since they
     * are looked up by name. A mode outside 0 to 3 returns the default, unbound converter.
     */
    protected final TElBlockConvert_proc get_Block_Convertor(int op_Mode) {
        TElBlockConvert_proc result = new TElBlockConvert_proc();
        try {
            switch (op_Mode) {
                case 0:
                    new TElBlockConvert_proc(this, "ecb_Block", new Class[]{byte[].class, int.class, byte[][].class, int.class, boolean.class}).fpcDeepCopy(result);
                    break;
                case 1:
                    new TElBlockConvert_proc(this, "ofb_Block", new Class[]{byte[].class, int.class, byte[][].class, int.class, boolean.class}).fpcDeepCopy(result);
                    break;
                case 2:
                    new TElBlockConvert_proc(this, "cfb_Block", new Class[]{byte[].class, int.class, byte[][].class, int.class, boolean.class}).fpcDeepCopy(result);
                    break;
                case 3:
                    new TElBlockConvert_proc(this, "cbc_Block", new Class[]{byte[].class, int.class, byte[][].class, int.class, boolean.class}).fpcDeepCopy(result);
                    break;
            }
        }
        catch (Throwable e) {
            throw rethrow(e);
        }
        return result;
    }

    /**
     * Starts in mode 0 with an 8-byte fMAC; the IV and working buffers are prepared later by setIV
     * and reset.
     */
    public TElGOST(byte[][] key) {
        super(key);
        this.fMode = 0;
        byte[][] mac = { this.fMAC };
        setLength_BA(TElGOST.class, mac, 8);
        this.fMAC = mac[0];
    }

    public TElGOST() {
        super();
    }

    public int getMode(){
        return this.fMode;
    }

    public void setMode(int value) {
        fMode = value;
    }

    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Working halves of the MAC block shared by setN1 and setN2
    public static class MacState {
        public int N1;
        public int N2;
        public TElGOST owner;
    }

    static {
        TElGOST.fpc_init_typed_consts_helper();
    }
}
