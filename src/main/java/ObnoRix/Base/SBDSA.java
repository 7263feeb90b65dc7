/*
 * Turns byte-array DSA parameters into unsigned BigIntegers, signs with a fresh random nonce per
 * attempt, verifies with the u1/u2 check, and converts between (r, s) and their DER SEQUENCE. The
 * put helper gives signEx and encodeSignature their size-reporting output. Decoding walks the DER
 * with a one-element position cell that readLength and readInteger advance in turn.
 */
package ObnoRix.Base;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * DSA (FIPS 186) signing and verification over BigInteger, and the DER encoding of a signature
 * as SEQUENCE { INTEGER r, INTEGER s }. Outputs follow the two-call convention: when the given
 * size is too small the needed size is reported and false returned.
 */
public final class SBDSA {
    /**
     * One shared generator supplies every signing nonce.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Reads the first len bytes of b as an unsigned big-endian number, so a set top bit never
     * makes it negative.
     */
    private static BigInteger num(byte[] b, int len) {
        return new BigInteger(1, java.util.Arrays.copyOf(b, len));
    }

    private static boolean put(byte[] value, byte[][] out, int[] size) {
        // Too small: report the needed length and leave out untouched so the caller can call again
        // with a bigger size.
        if (size[0] < value.length) {
            size[0] = value.length;
            return false;
        }
        // Allocates when the caller passed no array or a short one, so the size value alone
        // decides success.
        if (out[0] == null || out[0].length < value.length)
            out[0] = new byte[value.length];
        System.arraycopy(value, 0, out[0], 0, value.length);
        size[0] = value.length;
        return true;
    }

    private static byte[] unsigned(BigInteger v) {
        byte[] b = v.toByteArray();
        // Drops the sign byte toByteArray adds when the top bit is set, e.g. 0x80 comes back as 00
        // 80 and is trimmed to 80; the lone zero byte of value 0 is kept.
        return b.length > 1 && b[0] == 0 ? java.util.Arrays.copyOfRange(b, 1, b.length) : b;
    }

    /** The leftmost bits of the hash, as many as q has. */
    private static BigInteger hashValue(byte[] hash, int hashLen, BigInteger q) {
        BigInteger h = num(hash, hashLen);
        // With a 32-byte hash and a 160-bit q, excess is 256 - 160 = 96, and shifting right by 96
        // keeps the top 160 bits.
        int excess = hashLen * 8 - q.bitLength();
        return excess > 0 ? h.shiftRight(excess) : h;
    }

    public static boolean signEx(byte[] hash, int hashLen, byte[] p, int pLen, byte[] q, int qLen, byte[] g, int gLen,
                                 byte[] x, int xLen, byte[][] r, int[] rSize, byte[][] s, int[] sSize) {
        BigInteger P = num(p, pLen), Q = num(q, qLen), G = num(g, gLen), X = num(x, xLen);
        BigInteger H = hashValue(hash, hashLen, Q);
        BigInteger R, S;
        // Repeats with a new nonce whenever r or s comes out zero.
        do {
            BigInteger k;
            do {
                // Rejection sampling: draws q.bitLength() random bits and retries until k lies in
                // 1..q-1.
                k = new BigInteger(Q.bitLength(), RANDOM);
            } while (k.signum() == 0 || k.compareTo(Q) >= 0);
            R = G.modPow(k, P).mod(Q);
            // s = k^-1 (H + x r) mod q.
            S = k.modInverse(Q).multiply(H.add(X.multiply(R))).mod(Q);
        } while (R.signum() == 0 || S.signum() == 0);
        byte[] rb = unsigned(R), sb = unsigned(S);
        // Both outputs must fit before either is written; otherwise each size is raised to at
        // least its needed length and false is returned, while a larger caller size is kept.
        boolean ok = rSize[0] >= rb.length && sSize[0] >= sb.length;
        if (!ok) {
            rSize[0] = Math.max(rSize[0], rb.length);
            sSize[0] = Math.max(sSize[0], sb.length);
            return false;
        }
        // The non-short-circuit & runs both put calls, so both sizes end up set to the actual
        // lengths.
        return put(rb, r, rSize) & put(sb, s, sSize);
    }

    public static boolean validateSignature(byte[] hash, byte[] p, byte[] q, byte[] g, byte[] y, byte[] r, byte[] s) {
        BigInteger P = new BigInteger(1, p), Q = new BigInteger(1, q), G = new BigInteger(1, g), Y = new BigInteger(1, y);
        BigInteger R = new BigInteger(1, r), S = new BigInteger(1, s);
        // Rejects r or s outside 1..q-1 before any inverse is taken, since modInverse throws for
        // zero.
        if (R.signum() == 0 || R.compareTo(Q) >= 0 || S.signum() == 0 || S.compareTo(Q) >= 0)
            return false;
        BigInteger w = S.modInverse(Q);
        BigInteger u1 = hashValue(hash, hash.length, Q).multiply(w).mod(Q);
        BigInteger u2 = R.multiply(w).mod(Q);
        // u1 = H w mod q and u2 = r w mod q; the signature holds when (g^u1 y^u2 mod p) mod q
        // equals r.
        BigInteger v = G.modPow(u1, P).multiply(Y.modPow(u2, P)).mod(P).mod(Q);
        return v.equals(R);
    }

    private static void derInteger(java.io.ByteArrayOutputStream out, byte[] value) {
        // The signed form gets a leading zero when the top bit is set, keeping the INTEGER
        // positive; an empty or zero value encodes as 02 01 00.
        byte[] v = new BigInteger(1, value).toByteArray();
        out.write(0x02);
        derLength(out, v.length);
        out.write(v, 0, v.length);
    }

    private static void derLength(java.io.ByteArrayOutputStream out, int len) {
        // Short form below 128, otherwise 0x81 or 0x82 plus the length bytes, e.g. 200 becomes 81
        // C8 and 300 becomes 82 01 2C.
        if (len < 0x80) {
            out.write(len);
        } else if (len < 0x100) {
            out.write(0x81);
            out.write(len);
        } else {
            out.write(0x82);
            out.write(len >> 8);
            out.write(len);
        }
    }

    public static boolean encodeSignature(byte[] r, byte[] s, byte[][] signature, int[] size) {
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        derInteger(body, r);
        derInteger(body, s);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(0x30);
        derLength(out, body.size());
        byte[] b = body.toByteArray();
        out.write(b, 0, b.length);
        return put(out.toByteArray(), signature, size);
    }

    public static boolean decodeSignature(byte[] signature, byte[][] r, int[] rSize, byte[][] s, int[] sSize) {
        try {
            int[] pos = {0};
            // Must start with the SEQUENCE tag 0x30; its length is read only to move past it.
            if (signature[pos[0]++] != 0x30)
                return false;
            readLength(signature, pos);
            byte[] rb = readInteger(signature, pos), sb = readInteger(signature, pos);
            // readInteger gives null for a missing INTEGER tag or a length running past the end.
            if (rb == null || sb == null)
                return false;
            // The outputs are replaced with new arrays and the sizes set to their lengths,
            // whatever sizes were passed in.
            r[0] = rb;
            rSize[0] = rb.length;
            s[0] = sb;
            sSize[0] = sb.length;
            return true;
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    private static int readLength(byte[] b, int[] pos) {
        // A value below 0x80 is the length itself; otherwise its low 7 bits count the big-endian
        // length bytes that follow.
        int l = b[pos[0]++] & 0xFF;
        if (l < 0x80)
            return l;
        int n = l & 0x7F, v = 0;
        for (int i = 0; i < n; i++)
            v = (v << 8) | (b[pos[0]++] & 0xFF);
        return v;
    }

    private static byte[] readInteger(byte[] b, int[] pos) {
        if (b[pos[0]++] != 0x02)
            return null;
        int len = readLength(b, pos);
        // The content must lie within the remaining bytes.
        if (len < 0 || len > b.length - pos[0])
            return null;
        byte[] v = java.util.Arrays.copyOfRange(b, pos[0], pos[0] + len);
        pos[0] += len;
        // The BigInteger round trip strips leading zeros, e.g. 00 00 7F becomes 7F.
        return unsigned(new BigInteger(1, v));
    }
}
