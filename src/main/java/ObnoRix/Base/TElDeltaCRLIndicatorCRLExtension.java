/*
 * Models a delta-CRL-indicator extension whose payload is a big-endian number kept as raw bytes.
 * setNumber and setBinaryNumber fill those bytes, getNumber folds up to four of them into an int,
 * getValue wraps them as a DER INTEGER, and setValue unwraps such an INTEGER back into bytes. The
 * OID is fixed, and an empty array stands for zero throughout.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElDeltaCRLIndicatorCRLExtension extends TElCustomExtension {
    byte[] FBinaryNumber;

    protected void clear() {
        // Empty means zero to getNumber and getValue, not absent.
        FBinaryNumber = (byte[])(SBUtils.emptyArray());
    }

    public final int getNumber() {
        int N = 0;
        if (((FBinaryNumber != null) ? FBinaryNumber.length : 0) == 0) {
            return 0;
        }


        // Five or more bytes are rejected even when the leading ones are zero, such as a padding
        // byte kept by setValue.
        if (((FBinaryNumber != null) ? FBinaryNumber.length : 0) >= 5) {
            throw new EElCRLError("Number is too long to fit into 32 bit integer");
        }

        // Big-endian: the last byte is the least significant one
        int i = (((FBinaryNumber != null) ? FBinaryNumber.length : 0)+1);
        int shift = 0;
        // i starts one past the length, and each pass decrements it and reads index i-1 at the
        // next shift. For {1, 2} the result is 2, then 2 | (1 << 8) = 258.
        do {
            i--;
            N = N|(((int)((FBinaryNumber[i-1] & (int)(255)) & (int)(255)) << shift));
            shift += 8;
        } while (i > 1);


        return N;
    }

    public byte[] getOID() {
        return TByteArrayConst.assign(SBCRL.SB_OID_EXT_DELTACRLINDICATOR);
    }

    /**
     * Encodes a DER INTEGER as tag 2, one length byte, then the stored bytes (preceded by a zero
     * byte when the first one has its top bit set); for example, {1, 2} becomes {2, 2, 1, 2}. The
     * single length byte holds only for contents up to 127 bytes.
     */
    public byte[] getValue() {
        byte[] tbs = new byte[0];
        // Yields {2, 1, 0}.
        if (((FBinaryNumber != null) ? FBinaryNumber.length : 0) == 0) {
            // DER INTEGER 0
            byte[][] tbsRef = new byte[1][];
            system.fpc_initialize_array_dynarr(tbsRef, 0);
            tbsRef[0] = tbs;
            SBUtils.setLength(tbsRef, 3);
            tbs = tbsRef[0];
            tbs[0] = 2;
            tbs[1] = (byte)(1);
            tbs[2] = (byte)(0);
            return tbs;
        }


        byte[][] tbsRef = new byte[1][];
        system.fpc_initialize_array_dynarr(tbsRef, 0);
        tbsRef[0] = tbs;
        // When pad is 0, the copy below overwrites tbs[2], so the zero survives only as a padding
        // byte; {0x80} becomes {2, 2, 0, 0x80}.
        int pad = ((FBinaryNumber[0] & 0x80) != 0) ? 1 : 0;
        SBUtils.setLength(tbsRef, 2+pad+((FBinaryNumber != null) ? FBinaryNumber.length : 0));
        tbs = tbsRef[0];
        tbs[0] = 2;
        tbs[1] = (byte)((pad+((FBinaryNumber != null) ? FBinaryNumber.length : 0))&(int)(255));
        tbs[2] = (byte)(0);
        SBUtils.sbMove(FBinaryNumber, 0, tbs, 2+pad, ((FBinaryNumber != null) ? FBinaryNumber.length : 0));
        return tbs;
    }

    public final void setBinaryNumber(byte[] value) {
        FBinaryNumber = (byte[])(SBUtils.cloneArray(value));
    }

    public final void setNumber(int I) {
        int i = 0;
        // Zero is stored as an empty array, which getValue encodes as INTEGER 0.
        if (I == 0) {
            byte[][] numRef = new byte[1][];
            system.fpc_initialize_array_dynarr(numRef, 0);
            numRef[0] = FBinaryNumber;
            SBUtils.setLength(numRef, 0);
            FBinaryNumber = numRef[0];
            return;
        }


        byte[] M = SBUtils.getBytes32(I);
        // Skip leading zero bytes
        for (i = 0; i < (3+1); i++) {
            if ((((int)(M[i] & (int)(255)) & (int)(255)) != 0) || (i >= 3)) {
                break;
            }

        }

        // i is the first non-zero byte's index, or 3, so at least one byte is kept; if M is {0, 0,
        // 1, 2}, i is 2 and {1, 2} is stored.
        byte[][] numRef = new byte[1][];
        system.fpc_initialize_array_dynarr(numRef, 0);
        numRef[0] = FBinaryNumber;
        SBUtils.setLength(numRef, (3+1)-i);
        FBinaryNumber = numRef[0];
        SBUtils.sbMove(M, i, FBinaryNumber, 0, ((FBinaryNumber != null) ? FBinaryNumber.length : 0));
        byte[][] MRef = new byte[1][];
        system.fpc_initialize_array_dynarr(MRef, 0);
        MRef[0] = M;
        SBUtils.releaseArray(MRef);
    }

    /**
     * The argument is ignored, because getOID returns the fixed delta-CRL-indicator OID.
     */
    public void setOID(byte[] value) {
    }

    public void setValue(byte[] value) {
        byte[] V = new byte[0];
        // The base setValue runs before any parsing here.
        super.setValue(value);
        int valueLen = (value != null) ? value.length : 0;
        // Parsing needs tag 2 and a length byte no larger than the bytes that follow; otherwise
        // the number keeps its earlier contents. For example, {2, 2, 1, 2} yields {1, 2}, and any
        // padding zero byte is kept.
        if ((valueLen >= 2) && (((int)(value[0] & (int)(255)) & (int)(255)) == 2)) {
            if ((value[1]&(int)(255)) > valueLen-2) {
                throw new EElCRLError("Invalid extension value");
            }

            byte[][] VRef = new byte[1][];
            system.fpc_initialize_array_dynarr(VRef, 0);
            VRef[0] = V;
            SBUtils.setLength(VRef, value[1]&(int)(255));
            V = VRef[0];
            SBUtils.sbMove(value, 2, V, 0, ((V != null) ? V.length : 0));
            FBinaryNumber = V;
        }


    }

    public byte[] getBinaryNumber() {
        return FBinaryNumber;
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }

}
