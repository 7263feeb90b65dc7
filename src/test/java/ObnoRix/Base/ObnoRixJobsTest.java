/*
 * Runs JUnit checks of the library's digests, ciphers, UMAC, LZMA, charset converters, JKS key
 * store, ASN.1, certificate extensions and DNSSEC records. The checks compare against fixed
 * expected outputs and, in some tests, against the JDK, keytool or org.tukaani.xz. Small static
 * helpers turn text and hex into bytes and back, swap digest words and build DNS records, so most
 * assertions compare lower-case hex strings. The two LZMA tests share the static streams lzIn and
 * lzOut, which the library reaches through callbacks looked up by class, method name and parameter
 * types. The table-charset test swaps a static table and restores it in finally.
 */
package ObnoRix.Base;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Arrays;

import org.junit.Test;

/**
 * One test per ObnoRix job, each against the published test vectors of its standard.
 */
public class ObnoRixJobsTest {

    /**
     * ISO-8859-1 maps each char from 0 to 255 to one byte of the same value, so "abc" gives 61 62
     * 63 and the byte count equals the string length; a char above 255 would come out as '?'.
     */
    static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * Reads two hex digits per byte, in either case; "0aff" gives {0x0a, -1}, since parseInt
     * yields 255 and the cast keeps the low 8 bits. An odd final digit is dropped by the length /
     * 2.
     */
    static byte[] unhex(String s) {
        byte[] r = new byte[s.length() / 2];
        for (int i = 0; i < r.length; i++)
            r[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return r;
    }

    /**
     * x & 0xff turns the signed byte into 0..255, so -1 prints as "ff" and not as "ffffffff";
     * every byte gives exactly two lower-case digits.
     */
    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b)
            s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }

    /** The digest records hold each word with its bytes swapped: the low byte comes first. */
    static String words(int... w) {
        // Example: the word 0x67452301 is reversed to 0x01234567 and prints "01234567", so eight
        // digits per word in the order the digest bytes run.
        StringBuilder s = new StringBuilder();
        for (int x : w)
            s.append(String.format("%08x", Integer.reverseBytes(x)));
        return s.toString();
    }

    /**
     * The 64-bit form of the same swap, 16 digits per word, for the SHA-384 and SHA-512 fields,
     * which are long.
     */
    static String words(long... w) {
        StringBuilder s = new StringBuilder();
        for (long x : w)
            s.append(String.format("%016x", Long.reverseBytes(x)));
        return s.toString();
    }

    // FIPS 180-4 examples ("abc")
    @Test
    public void sha1() {
        // Five 32-bit words give the 40 hex digits of a SHA-1 digest.
        TMessageDigest160 d = SBSHA.hashSHA1(bytes("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", words(d.A, d.B, d.C, d.D, d.E));
    }

    @Test
    public void sha2() {
        // The SHA-2 calls take data, offset and length, so 0 and 3 cover all of "abc". SHA-224
        // prints seven 32-bit words and SHA-256 eight; SHA-384 prints six 64-bit words and SHA-512
        // eight.
        byte[] abc = bytes("abc");
        TMessageDigest224 d224 = SBSHA2.hashSHA224(abc, 0, 3);
        assertEquals("23097d223405d8228642a477bda255b32aadbce4bda0b3f7e36c9da7",
            words(d224.A1, d224.B1, d224.C1, d224.D1, d224.A2, d224.B2, d224.C2));
        TMessageDigest256 d256 = SBSHA2.hashSHA256(abc, 0, 3);
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
            words(d256.A1, d256.B1, d256.C1, d256.D1, d256.A2, d256.B2, d256.C2, d256.D2));
        TMessageDigest384 d384 = SBSHA2.hashSHA384(abc, 0, 3);
        assertEquals("cb00753f45a35e8bb5a03d699ac65007272c32ab0eded1631a8b605a43ff5bed8086072ba1e7cc2358baeca134c825a7",
            words(d384.A, d384.B, d384.C, d384.D, d384.E, d384.F));
        TMessageDigest512 d512 = SBSHA2.hashSHA512(abc, 0, 3);
        assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
            + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f",
            words(d512.A1, d512.B1, d512.C1, d512.D1, d512.A2, d512.B2, d512.C2, d512.D2));
    }

    // FIPS 202 examples
    @Test
    public void sha3() {
        byte[] abc = bytes("abc");
        // The last argument is the output size in bytes: 32 gives SHA3-256 and 64 gives SHA3-512.
        // The SHAKE128 call hashes empty input and asks for 32 bytes.
        assertEquals("3a985da74fe225b2045c172d6bd390bd855f086e3e9d525b46bfe24511431532", hex(SBSHA3.hashSHA3(abc, 0, 3, 32)));
        assertEquals("b751850b1a57168a5693cd924b6b096e08f621827444f70d884f5d0240d2712e"
            + "10e116e9192af3c91a7ec57647e3934057340b4cf408d5a56592f8274eec53f0", hex(SBSHA3.hashSHA3(abc, 0, 3, 64)));
        assertEquals("7f9c2ba4e88f827d616045507605853ed73b8093f6efbc88eb1a6eacfa66ef26", hex(SBSHA3.shake128(new byte[0], 0, 0, 32)));
    }

    // a message that leaves one free byte in the last block (135 bytes for SHA3-256, 71 for SHA3-512)
    // takes the padding 0x06 and 0x80 in that one byte: the JDK's own SHA-3 gives the digests
    @Test
    public void sha3OneFreeByte() throws Exception {
        // The FIPS 202 rate is 1600 - 2 * 256 = 1088 bits, or 136 bytes, for SHA3-256, and 1600 -
        // 1024 = 576 bits, or 72 bytes, for SHA3-512, which is where 135 and 71 come from.
        byte[] m = new byte[135];
        Arrays.fill(m, (byte) 'a');
        assertEquals(hex(java.security.MessageDigest.getInstance("SHA3-256").digest(m)), hex(SBSHA3.hashSHA3(m, 0, 135, 32)));
        // The library side hashes the first 71 bytes of the same array by passing length 71; the
        // JDK side gets a 71-byte copy.
        assertEquals(hex(java.security.MessageDigest.getInstance("SHA3-512").digest(Arrays.copyOf(m, 71))), hex(SBSHA3.hashSHA3(m, 0, 71, 64)));
    }

    // RFC 7693 appendices A and B
    @Test
    public void blake2() {
        // The null last argument gives the unkeyed digests the RFC lists, 64 bytes for BLAKE2b and
        // 32 for BLAKE2s.
        byte[] abc = bytes("abc");
        assertEquals("ba80a53f981c4d0d6a2797b69f12f6e94c212f14685ac4b74b12bb6fdbffa2d1"
            + "7d87c5392aab792dc252d5de4533cc9518d38aa8dbf1925ab92386edd4009923", hex(SBBLAKE2.hashBlake2B(abc, 0, 3, 64, null)));
        assertEquals("508c5e8c327c14e2e1a72ba34eeb452f37458b209ed63a294d999b4c86675982", hex(SBBLAKE2.hashBlake2S(abc, 0, 3, 32, null)));
    }

    // GOST R 34.11-94 with the CryptoPro parameter set (RFC 4357)
    @Test
    public void gostR341194() {
        // calculate writes its digest into out[0], a one-element out parameter. The same object
        // then hashes a second message, and the second expected digest holds only if that call
        // starts from fresh state.
        TElGOSTMD md = new TElGOSTMD();
        byte[][] out = new byte[1][];
        md.calculate(new byte[0], 0, 0, out);
        assertEquals("981e5f3ca30c841487830f84fb433e13ac1101569b9c13584ac483234cd656c0", hex(out[0]));
        byte[] fox = bytes("The quick brown fox jumps over the lazy dog");
        md.calculate(fox, 0, fox.length, out);
        assertEquals("9004294a361a508c586fe53d1f1b02746765e71b765472786e4770d565830a76", hex(out[0]));
    }

    // the RC4 examples: Key/Plaintext, Wiki/pedia, Secret/Attack at dawn
    @Test
    public void rc4() {
        // Each row holds the key, the plaintext and the expected ciphertext in hex.
        String[][] v = {{"Key", "Plaintext", "bbf316e8d940af0ad3"}, {"Wiki", "pedia", "1021bf0420"},
            {"Secret", "Attack at dawn", "4543cb48deea40ac797757fb1333"}};
        for (String[] t : v) {
            // RC4 state moves on with every byte, so decryption uses a second context set up with
            // the same key; reusing c would carry on the keystream from byte in.length and would
            // not give the plaintext back.
            TRC4Context c = new TRC4Context();
            SBRC4.initialize(c, bytes(t[0]));
            byte[] in = bytes(t[1]);
            byte[][] out = {new byte[in.length]};
            // encrypt gets the input length and an int[] holding the room in out[0], and returns
            // true on success.
            assertTrue(SBRC4.encrypt(c, in, in.length, out, new int[]{in.length}));
            assertEquals(t[2], hex(out[0]));
            TRC4Context d = new TRC4Context();
            SBRC4.initialize(d, bytes(t[0]));
            byte[][] back = {new byte[in.length]};
            assertTrue(SBRC4.decrypt(d, out[0], in.length, back, new int[]{in.length}));
            assertArrayEquals(in, back[0]);
        }
    }

    // RFC 4503 appendix A.1, key 0: S[0] = B1 57 54 F0 36 A5 D6 EC F5 6B 45 26 1C 4A F7 02 as the RFC prints
    // it; the code writes the keystream in the order of the eSTREAM reference code, which is the reverse.
    @Test
    public void rabbit() {
        // With a zero key and 16 zero input bytes, the XOR leaves the raw keystream in out[0].
        Rabbit_Context c = new Rabbit_Context();
        SBRabbit.rabbit_Init(c, new byte[16]);
        byte[][] out = {new byte[16]};
        SBRabbit.rabbit_Cipher(c, new byte[16], out);
        byte[] rfc = unhex("b15754f036a5d6ecf56b45261c4af702");
        // reversed[i] = rfc[15 - i], so the RFC's first byte, b1, is expected at index 15.
        byte[] reversed = new byte[16];
        for (int i = 0; i < 16; i++)
            reversed[i] = rfc[15 - i];
        assertArrayEquals(reversed, out[0]);
    }

    // eSTREAM's Rabbit vectors with a 64-bit IV (in the order the code writes, as above): key 0 with
    // IV 2717f4d21a56eba6, and set 6 vector 0
    @Test
    public void rabbitIV() {
        // Each row holds the key, the 8-byte IV and the first 16 keystream bytes. rabbit_IVInit is
        // called after rabbit_Init, on the state the key set up.
        String[][] v = {{"00000000000000000000000000000000", "2717f4d21a56eba6", "4d1051a123afb670bf8d8505c8d85a44"},
            {"0053a6f94c9ff24598eb3e91e4378add", "0d74db42a91077de", "75d186d6bc6905c64f1b2dfdd51f7bfc"}};
        for (String[] t : v) {
            Rabbit_Context c = new Rabbit_Context();
            SBRabbit.rabbit_Init(c, unhex(t[0]));
            SBRabbit.rabbit_IVInit(c, unhex(t[1]));
            byte[][] out = {new byte[16]};
            SBRabbit.rabbit_Cipher(c, new byte[16], out);
            assertEquals(t[2], hex(out[0]));
        }
    }

    /**
     * Reads four bytes at o little-endian: 01 23 45 67 give 0x67452301. Each & 255 stops sign
     * extension, and << binds tighter than |, so no brackets are needed.
     */
    static int le(byte[] b, int o) {
        return (b[o] & 255) | (b[o + 1] & 255) << 8 | (b[o + 2] & 255) << 16 | (b[o + 3] & 255) << 24;
    }

    // RFC 3713 appendix A: 128, 192 and 256-bit keys on plaintext 0123456789abcdeffedcba9876543210
    @Test
    public void camellia() {
        // Each row holds a key of 16, 24 or 32 bytes and its ciphertext; all rows share the
        // plaintext p.
        String[][] v = {{"0123456789abcdeffedcba9876543210", "67673138549669730857065648eabe43"},
            {"0123456789abcdeffedcba98765432100011223344556677", "b4993401b3e996f84ee5cee7d79b09b9"},
            {"0123456789abcdeffedcba987654321000112233445566778899aabbccddeeff", "9acc237dff16d76c20ef7c919e3a7509"}};
        byte[] p = unhex("0123456789abcdeffedcba9876543210");
        for (String[] t : v) {
            byte[] key = unhex(t[0]);
            TSBCamelliaExpandedKey x = new TSBCamelliaExpandedKey();
            assertTrue(SBCamellia.expandKeyForEncryption(key, x));
            // Each plaintext word is read little-endian and wrapped in a one-element array so that
            // encryptBlock can update it in place. words() swaps the bytes back, so the result
            // prints in the block's own byte order. The last flag is true for the 24- and 32-byte
            // keys and false for the 16-byte one.
            int[] w1 = {le(p, 0)}, w2 = {le(p, 4)}, w3 = {le(p, 8)}, w4 = {le(p, 12)};
            SBCamellia.encryptBlock(w1, w2, w3, w4, x, key.length > 16);
            assertEquals(t[1], words(w1[0], w2[0], w3[0], w4[0]));
            TSBCamelliaExpandedKey y = new TSBCamelliaExpandedKey();
            assertTrue(SBCamellia.expandKeyForDecryption(key, y));
            // Decryption is encryptBlock with the decryption schedule, run on w1..w4 as the
            // previous call left them, that is, on the ciphertext; the check depends on those
            // arrays not being refilled in between.
            SBCamellia.encryptBlock(w1, w2, w3, w4, y, key.length > 16);
            assertEquals(hex(p), words(w1[0], w2[0], w3[0], w4[0]));
        }
    }

    /**
     * Builds a one-digit TLInt: Digits[0] holds v and Length is 1.
     */
    static TLInt lint(int v) {
        TLInt x = new TLInt();
        x.Digits[0] = v;
        x.Length = 1;
        return x;
    }

    // a binary-field point with X = 0 has Y^2 = B: in GF(2^7) mod x^7 + x + 1, B = x^2 + 1 gives Y = x + 1
    @Test
    public void ecf2mDecompressXZero() {
        // 5 is B = x^2 + 1 (bits 101) and 0x83 is x^7 + x + 1 (bits 10000011). The expected 3 is x
        // + 1, since (x + 1)^2 = x^2 + 2x + 1 = x^2 + 1 when 2x vanishes over GF(2).
        TLInt[] y = {lint(0)};
        assertTrue(SBECMath.ecpf2mPDecompress(0, lint(0), lint(1), lint(5), lint(0x83), y, 0));
        assertEquals(3, y[0].Digits[0]);
    }

    // GOST 28147-89: RFC 8891 (the same cipher as "Magma", S-box id-tc26-gost-28147-param-Z) gives key
    // ffeeddcc...fcfdfeff, plaintext fedcba9876543210, ciphertext 4ee901e5c2d8ca3d, all written big-endian;
    // GOST 28147-89 reads its words little-endian, so each key word and each block goes in byte-reversed.
    @Test
    public void gost2814789() {
        // makeSubstBlock builds TElGOST's substitution table from the PARAM_Z text below.
        byte[][] sbox = TElGOSTBase.makeSubstBlock(TElGOST.class, PARAM_Z);
        TElGOST g = new TElGOST(sbox);
        g.setMode(0); // ECB
        // reverseWords swaps each 4-byte key word on its own, so ffeeddcc goes in as ccddeeff.
        g.setKey(reverseWords(unhex("ffeeddccbbaa99887766554433221100f0f1f2f3f4f5f6f7f8f9fafbfcfdfeff")));
        byte[][] out = new byte[1][];
        // The 8-byte block is reversed as a whole: fe dc ba 98 76 54 32 10 goes in as 10 32 54 76
        // 98 ba dc fe. The output is reversed the same way before it is compared.
        g.encryptBuf(reverse(unhex("fedcba9876543210")), out);
        assertEquals("4ee901e5c2d8ca3d", hex(reverse(out[0])));
        // The object is reset between encryption and decryption. out[0] is fed back unreversed,
        // because it is still in the order encryptBuf wrote it.
        g.reset();
        byte[][] back = new byte[1][];
        g.decryptBuf(out[0], back);
        assertEquals("fedcba9876543210", hex(reverse(back[0])));
    }

    /** id-tc26-gost-28147-param-Z (RFC 7836): S-boxes K1..K8, 16 hex digits each, K1 on the low nibble. */
    static final String PARAM_Z = "C462A5B9E8D703F1" + "68239A5C1E47BD0F" + "B3582FADE174C960" + "C821D4F670A53E9B"
        + "7F5A816D093EB42C" + "5DF692CAB78143E0" + "8E25691CF4B0DA37" + "17ED05834FA69CB2";

    /**
     * (i & ~3) is the start of i's 4-byte group and 3 - (i & 3) its mirrored place, so i = 5 reads
     * b[4 + 3 - 1] = b[6]. The input is taken as whole words, as with the 32-byte key here.
     */
    static byte[] reverseWords(byte[] b) {
        byte[] r = new byte[b.length];
        for (int i = 0; i < b.length; i++)
            r[i] = b[(i & ~3) + 3 - (i & 3)];
        return r;
    }

    /**
     * Reverses the whole array, so the first byte becomes the last.
     */
    static byte[] reverse(byte[] b) {
        byte[] r = new byte[b.length];
        for (int i = 0; i < b.length; i++)
            r[i] = b[b.length - 1 - i];
        return r;
    }

    /**
     * UMAC (RFC 4418) from SBUMAC's routines: the UMAC/UHASH object that would call them is not in
     * the tree, so its key set-up (UHASH's L2/L3 keys, section 5) and its steps are spelt out here.
     */
    static String umac(byte[] key, byte[] msg, byte[] nonce, int tagLen) {
        // AES-128 expansion gives 44 words, four for each of the 11 round keys. The same expanded
        // key drives the pad generator, NH and every kdf call below.
        int[] prf = new int[44];
        SBAES.expandKeyForEncryption128(key, prf);
        TPDFContext pdf = new TPDFContext();
        SBUMAC.pdf_Init(pdf, prf);
        TNHContext nh = new TNHContext();
        SBUMAC.nh_Init(nh, prf);
        // One 32-bit hash stream per 4 bytes of tag: 4, 8 and 12-byte tags use 1, 2 and 3 streams.
        int streams = tagLen / 4;
        TUHASHContext u = new TUHASHContext();
        // Each stream takes 24 bytes of L2 key and 64 bytes of L3 key. The kdf indexes 2, 3 and 4
        // give the L2 key, the L3 keys and the 4-byte-per-stream translation keys in trans.
        byte[][] l2 = {new byte[streams * 24]}, l3 = {new byte[streams * 64]}, trans = {u.IP_Trans};
        SBUMAC.kdf(l2, prf, 2, l2[0].length);
        SBUMAC.kdf(l3, prf, 3, l3[0].length);
        SBUMAC.kdf(trans, prf, 4, streams * 4);
        SBUMAC.endian_Convert_if_LE_4(trans, 0, streams);
        for (int i = 0; i < streams; i++) {
            // BigInteger(1, ...) reads the first 8 bytes of the stream's L2 key as an unsigned
            // big-endian number. The mask keeps the low 25 bits of each 32-bit half.
            u.Poly_Key_8[i] = new BigInteger(1, Arrays.copyOfRange(l2[0], 24 * i, 24 * i + 8)).longValue() & 0x01ffffff01ffffffL;
            // Every stream's polynomial accumulator starts at 1.
            u.Poly_Accum[i] = 1;
            // Takes the last four of the eight 8-byte words in each stream's 64-byte L3 key, each
            // reduced mod SBUMAC.p36.
            for (int k = 0; k < 4; k++)
                u.IP_Keys[4 * i + k] = new BigInteger(1, Arrays.copyOfRange(l3[0], 64 * i + 32 + 8 * k, 64 * i + 40 + 8 * k))
                    .mod(BigInteger.valueOf(SBUMAC.p36)).longValue();
        }
        byte[][] nhOut = {new byte[32]}, tag = {new byte[16]};
        int off = 0;
        // Each pass feeds NH at most L1_KEY_LEN bytes. The do-while makes an empty message still
        // run one pass with n = 0, which the first vector needs.
        do {
            int n = Math.min(msg.length - off, SBUMAC.L1_KEY_LEN);
            SBUMAC.nh_Update(nh, msg, off, n, tagLen);
            SBUMAC.nh_Final(nh, nhOut, tagLen);
            // Only a message longer than one L1 block sends each NH output through poly_Hash and
            // ends in ip_Long. A shorter one goes to ip_Short with its single NH output.
            if (msg.length > SBUMAC.L1_KEY_LEN)
                SBUMAC.poly_Hash(u, nhOut, streams);
            off += n;
        } while (off < msg.length);
        if (msg.length > SBUMAC.L1_KEY_LEN)
            SBUMAC.ip_Long(u, tag, streams);
        else
            SBUMAC.ip_Short(u, nhOut[0], tag, tagLen);
        // XORs the pad made from the nonce into the tag; only the first tagLen bytes are returned.
        SBUMAC.pdf_gen_XOR(pdf, nonce, tag, tagLen);
        return hex(Arrays.copyOf(tag[0], tagLen));
    }

    /**
     * repeat("abc", 500) gives a 1500-byte message.
     */
    static byte[] repeat(String s, int n) {
        return bytes(s.repeat(n));
    }

    // RFC 4418 section 5 (test vectors): key "abcdefghijklmnop", nonce "bcdefghi", 32/64/96-bit tags
    @Test
    public void umac() {
        // Each row holds a message and then its 4, 8 and 12-byte tags, so column i is checked with
        // tag length 4 * i.
        byte[] k = bytes("abcdefghijklmnop"), n = bytes("bcdefghi");
        Object[][] v = {{new byte[0], "113145fb", "6e155fad26900be1", "32fedb100c79ad58f07ff764"},
            {repeat("a", 3), "3b91d102", "44b5cb542f220104", "185e4fe905cba7bd85e4c2dc"},
            {repeat("a", 1 << 10), "599b350b", "26bf2f5d60118bd9", "7a54abe04af82d60fb298c3c"},
            {repeat("a", 1 << 15), "58dcf532", "27f8ef643b0d118d", "7b136bd911e4b734286ef2be"},
            {repeat("abc", 500), "abeb3c8b", "d4cf26ddefd5c01a", "8824a260c53c66a36c9260a6"}};
        for (Object[] t : v)
            for (int i = 1; i <= 3; i++)
                assertEquals(t[i], umac(k, (byte[]) t[0], n, 4 * i));
    }

    /**
     * Shared by every LZMA call: lzPack replaces lzIn and both helpers reset lzOut before a run,
     * so the result of one call has to be copied out with toByteArray before the next one starts.
     */
    static final ByteArrayOutputStream lzOut = new ByteArrayOutputStream();
    static ByteArrayInputStream lzIn;

    /**
     * Found by the library through its name and the parameter classes in io, so its name,
     * parameters and public static form must stay as they are.
     */
    public static void lzWrite(byte[] b, int off, int len) {
        lzOut.write(b, off, len);
    }

    /**
     * ByteArrayInputStream.read returns -1 at the end; Math.max turns that into 0, so the library
     * sees an empty read and not a negative count.
     */
    public static int lzRead(byte[] b, int off, int len) {
        return Math.max(0, lzIn.read(b, off, len));
    }

    /**
     * Does nothing and never sets cancel; it is there because initializeCompression takes a
     * progress callback.
     */
    public static void lzProgress(long done, long total, TSBBoolean cancel) {
    }

    /**
     * Parameter classes of lzWrite and lzRead, matching (byte[], int, int) exactly.
     */
    static final Class<?>[] io = {byte[].class, int.class, int.class};

    static byte[] lzPack(byte[] data) throws Exception {
        lzIn = new ByteArrayInputStream(data);
        lzOut.reset();
        TLzmaContext c = new TLzmaContext();
        // The input size passed here is data.length.
        SBLzma.initializeCompression(c, 5, data.length, new TSBLzmaOutputFunc(ObnoRixJobsTest.class, "lzWrite", io),
            new TSBLzmaInputFunc(ObnoRixJobsTest.class, "lzRead", io),
            new TSBLzmaProgressFunc(ObnoRixJobsTest.class, "lzProgress", new Class<?>[]{long.class, long.class, TSBBoolean.class}));
        SBLzma.compress(c);
        SBLzma.finalizeCompression(c);
        return lzOut.toByteArray();
    }

    static byte[] lzUnpack(byte[] packed, long size) throws Exception {
        lzOut.reset();
        TLzmaContext d = new TLzmaContext();
        // size is the uncompressed length the caller expects back.
        SBLzma.initializeDecompression(d, size);
        SBLzma.decompress(d, packed, packed.length, new TSBLzmaOutputFunc(ObnoRixJobsTest.class, "lzWrite", io));
        SBLzma.finalizeDecompression(d);
        return lzOut.toByteArray();
    }

    // LZMA: compress and decompress round trip (more than one 256 KiB output buffer); org.tukaani.xz
    // reads the raw stream the same way
    @Test
    public void lzma() throws Exception {
        // 8000 lines with only 37 different endings repeat heavily. At about 46 to 47 bytes a line
        // they make some 373,000 bytes, more than the 262,144 of one 256 KiB output buffer.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8000; i++)
            sb.append("The quick brown fox jumps over the lazy dog ").append(i % 37).append('\n');
        byte[] data = sb.toString().getBytes(StandardCharsets.US_ASCII);
        byte[] packed = lzPack(data);
        // The shrink below a tenth is the check that real compression took place, not a plain
        // copy.
        assertTrue(packed.length < data.length / 10);
        // The code reads the properties byte at index 4 and the dictionary size as a little-endian
        // int from bytes 5 to 8; the compressed data starts at byte 9.
        int dict = (packed[5] & 255) | (packed[6] & 255) << 8 | (packed[7] & 255) << 16 | (packed[8] & 255) << 24;
        // The -1 tells LZMAInputStream that the uncompressed size is unknown, so it reads until
        // the stream's end marker.
        InputStream raw = new org.tukaani.xz.LZMAInputStream(new ByteArrayInputStream(packed, 9, packed.length - 9), -1, packed[4], dict);
        assertArrayEquals(data, raw.readAllBytes());
        assertArrayEquals(data, lzUnpack(packed, data.length));
    }

    // empty input with its size 0 given; a properties byte out of range fails with its error number
    @Test
    public void lzmaEmpty() throws Exception {
        byte[] packed = lzPack(new byte[0]);
        assertArrayEquals(new byte[0], lzUnpack(packed, 0));
        // An LZMA properties byte must be below 9 * 5 * 5 = 225; 0xff is 255, so decompression has
        // to fail with the exact message asserted.
        packed[4] = (byte) 0xff;
        assertEquals("Decompression failed, error returned [4]", assertThrows(Exception.class, () -> lzUnpack(packed, 0)).getMessage());
    }

    /**
     * convertBufferToUCS returns the bytes it used and puts a code point in ch[0]. used must be
     * positive, or the loop would not advance, and a step returning 0xFFFF adds nothing. out is
     * sized b.length because each character takes at least one byte.
     */
    static int[] decode(TPlCharset cs, byte[] b) {
        int[] out = new int[b.length];
        int n = 0;
        int[] ch = new int[1];
        for (int i = 0; i < b.length; ) {
            int used = cs.convertBufferToUCS(b, i, b.length - i, true, ch);
            assertTrue(used > 0);
            i += used;
            if (ch[0] != 0xFFFF)
                out[n++] = ch[0];
        }
        return Arrays.copyOf(out, n);
    }

    // UTF-32 (Unicode 15, section 3.10): U+0041 U+1F600 with and without a byte order mark
    @Test
    public void utf32() {
        // 0x1F600 is 00 01 f6 00 big-endian and 00 f6 01 00 little-endian. TPlUTF32 reads the
        // unmarked bytes little-endian and follows a 0000feff mark to big-endian, and the mark
        // itself yields no character.
        int[] want = {0x41, 0x1F600};
        assertArrayEquals(want, decode(TPlUTF32.create(TPlUTF32.class), unhex("4100000000f60100")));
        assertArrayEquals(want, decode(TPlUTF32BE.create(TPlUTF32BE.class), unhex("000000410001f600")));
        assertArrayEquals(want, decode(TPlUTF32.create(TPlUTF32.class), unhex("0000feff000000410001f600")));
        TPlUTF32BE be = TPlUTF32BE.create(TPlUTF32BE.class);
        for (int c : want)
            be.convertFromUCS(c);
        // flush() returns the bytes written so far, which the encoding side then compares.
        assertEquals("000000410001f600", hex(be.getBuffer().flush()));
        TPlUTF32 le = TPlUTF32.create(TPlUTF32.class);
        for (int c : want)
            le.convertFromUCS(c);
        assertEquals("4100000000f60100", hex(le.getBuffer().flush()));
    }

    /**
     * The expected "+ZeVnLIqe-" ends in '-', which shows that writeFileFooter closes a base64 run
     * still open at the end.
     */
    static String utf7(int... text) {
        TPlUTF7 u = TPlUTF7.create(TPlUTF7.class);
        for (int c : text)
            u.convertFromUCS(c);
        u.writeFileFooter();
        return new String(u.getBuffer().flush(), StandardCharsets.US_ASCII);
    }

    // RFC 2152: its examples both ways, the modified base64 alphabet and the directly encoded characters
    @Test
    public void utf7() {
        // '.' is a direct character, so it ends the run with no '-'. In "Hi Mom", a '-' right
        // after a run needs the extra '-' that closes it, hence "--"; a plain '+' is written "+-".
        assertEquals("A+ImIDkQ.", utf7(0x41, 0x2262, 0x391, 0x2E));
        assertEquals("+ZeVnLIqe-", utf7(0x65E5, 0x672C, 0x8A9E));
        assertEquals("Hi Mom -+Jjo--", utf7('H', 'i', ' ', 'M', 'o', 'm', ' ', '-', 0x263A, '-'));
        assertEquals("1 +- 1", utf7('1', ' ', '+', ' ', '1'));
        // "+2D3eAA-" is base64 for the UTF-16 units D83D DE00, and it must decode to the single
        // code point U+1F600.
        String[][] decoded = {{"A+ImIDkQ.", "A\u2262\u0391."}, {"+ZeVnLIqe-", "\u65e5\u672c\u8a9e"}, {"Hi Mom -+Jjo--!", "Hi Mom -\u263a-!"},
            {"1 +- 1", "1 + 1"}, {"+2D3eAA-", "\ud83d\ude00"}};
        for (String[] t : decoded)
            assertArrayEquals(t[1].codePoints().toArray(), decode(TPlUTF7.create(TPlUTF7.class), bytes(t[0])));
        TPlUTF7 u = TPlUTF7.create(TPlUTF7.class);
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        // getBase64Char returns a byte, so & 0xff gives 0..255 before the char compare; the loop
        // checks all 64 values both ways.
        for (int i = 0; i < 64; i++) {
            assertEquals(alphabet.charAt(i), (char) (u.getBase64Char(i) & 0xff));
            assertEquals(i, u.getBase64((byte) alphabet.charAt(i)));
        }
        for (char c : "AZaz09'(),-./:? ".toCharArray())
            assertTrue(u.isInDirectSet(c));
        assertFalse(u.isInDirectSet('~'));
    }

    // UTF-8 (RFC 3629) and UTF-16LE through the library's string converter
    @Test
    public void stringConverter() throws Exception {
        TElStringConverter c = SBUnicode.createUnicodeStringConverter();
        // ü and ß take two bytes each in UTF-8, € three and U+1F600 four, so the expected hex is
        // c3bc, c39f, e282ac and f09f9880 among the ASCII.
        String s = "Gr\u00fc\u00dfe \u20ac \ud83d\ude00";
        assertEquals("4772c3bcc39f6520e282ac20f09f9880", hex(c.strToUtf8(s)));
        assertEquals(s, c.utf8ToStr(unhex("4772c3bcc39f6520e282ac20f09f9880")));
        assertEquals(s, c.wideStrToStr(c.strToWideStr(s)));
        // strToWideStr must match the JDK's UTF-16LE bytes, with U+1F600 as a surrogate pair of
        // two units.
        assertArrayEquals(s.getBytes(StandardCharsets.UTF_16LE), c.strToWideStr(s));
    }

    /**
     * keytool is run from java.home. -dname and both passwords stop it from prompting, and reading
     * the merged output stops a full pipe from blocking it before waitFor. An exit code of 0 is
     * required.
     */
    static File keytoolJks(String password) throws Exception {
        File dir = Files.createTempDirectory("obnorix-jks").toFile();
        File f = new File(dir, "test.jks");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "key",
            "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=ObnoRix test", "-storetype", "JKS",
            "-keystore", f.getPath(), "-storepass", password, "-keypass", password).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        f.deleteOnExit();
        dir.deleteOnExit();
        return f;
    }

    // the JDK's own key store format: a key store written by keytool loads, its key comes out, and
    // a store with a trusted certificate written by TElJKS loads in the JDK with its integrity check
    @Test
    public void jks() throws Exception {
        String pw = "changeit";
        File f = keytoolJks(pw);
        KeyStore jdk = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(f)) {
            jdk.load(in, pw.toCharArray());
        }
        TElJKS jks = new TElJKS();
        try (InputStream in = new FileInputStream(f)) {
            // loadFromStream returns 0 on success, here for the keytool store holding one private
            // key entry.
            assertEquals(0, jks.loadFromStream(in, pw));
        }
        assertEquals(1, jks.getEntries_Count());
        assertTrue(jks.getIsPrivateKey(0));
        byte[][] key = new byte[1][];
        assertTrue(jks.getPrivateKey(0, pw, key));
        // The key bytes from TElJKS must match the JDK's encoded form of the same key byte for
        // byte.
        assertArrayEquals(jdk.getKey("key", pw.toCharArray()).getEncoded(), key[0]);

        Certificate cert = jdk.getCertificate("key");
        KeyStore trusted = KeyStore.getInstance("JKS");
        // load(null, null) starts an empty store, into which the keytool certificate goes as a
        // trusted entry.
        trusted.load(null, null);
        trusted.setCertificateEntry("ca", cert);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        trusted.store(buf, pw.toCharArray());
        TElJKS t = new TElJKS();
        assertEquals(0, t.loadFromStream(new ByteArrayInputStream(buf.toByteArray()), pw));
        assertFalse(t.getIsPrivateKey(0));
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Written back with the same password. KeyStore.load with a password checks the store's
        // integrity and throws if the check fails, and the certificate and creation date must
        // survive the trip.
        t.saveToStream(saved, pw);
        KeyStore back = KeyStore.getInstance("JKS");
        back.load(new ByteArrayInputStream(saved.toByteArray()), pw.toCharArray());
        String alias = back.aliases().nextElement();
        assertEquals(cert, back.getCertificate(alias));
        assertEquals(trusted.getCreationDate("ca"), back.getCreationDate(alias));
    }

    // RFC 5280 4.2.1.6: a copy of a directoryName GeneralName carries the name itself
    @Test
    public void generalNameAssignCopiesDirectoryName() {
        TElGeneralName src = new TElGeneralName();
        src.setNameType(TSBGeneralName.gnDirectoryName);
        // 55 04 03 is the commonName attribute type and 0x0C the UTF8String tag, which gives a
        // name CN=CA.
        src.getDirectoryName().add(new byte[]{0x55, 4, 3}, bytes("CA"), (byte) 0x0C);
        TElGeneralName dst = new TElGeneralName();
        dst.assign(src);
        assertEquals(1, dst.getDirectoryName().getCount());
        assertArrayEquals(bytes("CA"), dst.getDirectoryName().getValue(0));
        // [4] Name { SET { SEQUENCE { CN, "CA" } } } read from DER
        TElASN1ConstrainedTag root = TElASN1ConstrainedTag.createInstance();
        assertTrue(root.loadFromBuffer(unhex("a40f300d310b300906035504030c024341")));
        TElGeneralName read = new TElGeneralName();
        assertTrue(read.loadFromTag(root.getField(0)));
        assertArrayEquals(bytes("CA"), read.getDirectoryName().getValue(0));
    }

    // a chain set on a cached certificate is the one its getChain returns
    @Test
    public void cachedCertificateKeepsChain() {
        // The constructor gets null; the test needs only the chain set and read back.
        TElX509CachedCertificate c = new TElX509CachedCertificate(null);
        TElMemoryCertStorage chain = new TElMemoryCertStorage();
        c.setChain(chain);
        assertSame(chain, c.getChain());
    }

    // X.690 DER: SEQUENCE { INTEGER 5, OCTET STRING "abc", SEQUENCE { NULL } }
    @Test
    public void asn1() {
        TElASN1ConstrainedTag root = TElASN1ConstrainedTag.createInstance();
        // 14 bytes: a 2-byte header and 12 bytes of content. root holds the single outer SEQUENCE
        // as field 0.
        assertTrue(root.loadFromBuffer(unhex("300c020105040361626330020500")));
        assertEquals(1, root.getCount());
        // checkType's flag is true for the constructed SEQUENCEs and false for the primitive
        // INTEGER.
        assertTrue(root.getField(0).checkType((byte) 0x30, true));
        TElASN1ConstrainedTag seq = (TElASN1ConstrainedTag) root.getField(0);
        assertEquals(3, seq.getCount());
        assertTrue(seq.getField(0).checkType((byte) 0x02, false));
        // getContent returns only the value bytes, without tag or length: 5 for the INTEGER and
        // "abc" for the OCTET STRING.
        assertArrayEquals(new byte[]{5}, ((TElASN1SimpleTag) seq.getField(0)).getContent());
        assertArrayEquals(bytes("abc"), ((TElASN1SimpleTag) seq.getField(1)).getContent());
        assertTrue(seq.getField(2).checkType((byte) 0x30, true));
    }

    // RFC 5280 section 4.1.1.2: named-curve OID parameters keep their OBJECT IDENTIFIER tag through process and save
    @Test
    public void algorithmIdentifierParamsKeepTheirTag() {
        // A 21-byte SEQUENCE, 0x13 = 19 bytes of content after its header, holding two OBJECT
        // IDENTIFIERs.
        byte[] der = unhex("301306072a8648ce3d020106082a8648ce3d030107");
        TElASN1ConstrainedTag root = TElASN1ConstrainedTag.createInstance();
        assertTrue(root.loadFromBuffer(der));
        byte[][] oid = new byte[1][], params = new byte[1][];
        // A return of 0 is success; params[0] must keep the 06 08 tag and length ahead of the 8
        // OID bytes.
        assertEquals(0, SBPKCS7Utils.processAlgorithmIdentifier(root.getField(0), oid, params, false));
        assertEquals("06082a8648ce3d030107", hex(params[0]));
        TElASN1ConstrainedTag out = TElASN1ConstrainedTag.createInstance();
        // Saving those unchanged parameters must rebuild all 21 input bytes.
        SBPKCS7Utils.saveAlgorithmIdentifier(out, oid[0], params[0], (byte) 0, true);
        assertEquals(hex(der), hex(out.saveToBuffer()));
    }

    // the stream processor reads DER and gives each tag its index among its siblings, as the known paths expect
    @Test
    public void streamProcessorSiblingIndex() {
        TElASN1StreamProcessor sp = new TElASN1StreamProcessor();
        final StringBuilder ended = new StringBuilder();
        sp.setOnTagEnd(new TSBASN1StreamProcessorTagEndEvent(new TSBASN1StreamProcessorTagEndEvent.Callback() {
            public void tsbasn1StreamProcessorTagEndEventCallback(org.freepascal.rtl.TObject sender, TElASN1TagInfo tagInfo) {
                ended.append(tagInfo.saveToString()).append(' ');
            }
        }));
        // processBuffer must report all 14 bytes used.
        assertEquals(14, sp.processBuffer(unhex("300c020105040361626330020500"), 14, 0, false));
        // 48, 2, 4 and 5 are the tags 0x30, INTEGER, OCTET STRING and NULL in decimal, with the
        // third number counting up 0, 1, 2 across the outer SEQUENCE's children. Only the start of
        // the text is checked, and it is shown as the message on failure.
        assertTrue(ended.toString(), ended.toString().startsWith("48,true,0,0:2,false,0,0 48,true,0,0:4,false,1,1 48,true,0,0:48,true,2,2:5,false,0,0 "));
    }

    // RFC 5280 section 4.1: an extension set up with its OID and then its value keeps both
    @Test
    public void extensionKeepsOidAfterValue() {
        TElCustomExtension e = new TElCustomExtension();
        e.setOID(unhex("551d13"));
        e.setValue(unhex("3000"));
        assertEquals("551d13", hex(e.getOID()));
        assertEquals("3000", hex(e.getValue()));
    }

    /**
     * The DER must hold the Extensions SEQUENCE as root's first field, which is cast and loaded.
     */
    static TElCertificateExtensions extensions(String der) {
        TElASN1ConstrainedTag root = TElASN1ConstrainedTag.createInstance();
        assertTrue(root.loadFromBuffer(unhex(der)));
        TElCertificateExtensions x = new TElCertificateExtensions();
        x.loadFromTag((TElASN1ConstrainedTag) root.getField(0));
        return x;
    }

    // RFC 5280 4.2.1.13: a cRLDistributionPoints extension with one fullName URI
    @Test
    public void crlDistributionPointsAreRead() {
        TElCertificateExtensions x = extensions("3021301f0603551d1f041830163014a012a010860e" + hex(bytes("http://a/c.crl")));
        assertEquals(1, x.getCRLDistributionPoints().getCount());
        assertEquals("http://a/c.crl", x.getCRLDistributionPoints().getDistributionPoint(0).getName().getName(0).getUniformResourceIdentifier());
    }

    // RFC 5280 4.2.2.1: an authorityInfoAccess extension with one OCSP URI
    @Test
    public void authorityInformationAccessIsRead() {
        TElCertificateExtensions x = extensions("3028302606082b06010505070101041a3018301606082b06010505073001860a" + hex(bytes("http://a/o")));
        assertEquals(1, x.getAuthorityInformationAccess().getCount());
        assertEquals("2b06010505073001", hex(x.getAuthorityInformationAccess().getAccessDescription(0).getAccessMethod()));
        assertEquals("http://a/o", x.getAuthorityInformationAccess().getAccessDescription(0).getAccessLocation().getUniformResourceIdentifier());
    }

    // finalizeCharset drops the shared table cached under the charset's ID
    @Test
    public void tableCharsetFinalizeDropsCachedTable() {
        // The static table is saved and put back in finally, so other tests see the original
        // whatever this one does.
        TElStringList saved = SBChSConvBase.ConversionTablesHashTable;
        try {
            TPlTableCharset c = new TPlTableCharset();
            SBChSConvBase.ConversionTablesHashTable = new TElStringList();
            SBChSConvBase.ConversionTablesHashTable.addObject(c.getResID(), new TPlConversionTableRef());
            c.finalizeCharset();
            assertEquals(-1, SBChSConvBase.ConversionTablesHashTable.indexOf(c.getResID()));
        } finally {
            SBChSConvBase.ConversionTablesHashTable = saved;
        }
    }

    /**
     * 1+2*3 is 7 only if * binds before +, and the brackets in (1+2)*3 give 9. getResultValue
     * returns an Object, so it is read through Number.
     */
    @Test
    public void expressionEvaluator() throws Exception {
        TElExpressionEvaluator e = new TElExpressionEvaluator();
        e.setExpression("1+2*3");
        assertEquals(7, ((Number) e.getResultValue()).intValue());
        e.setExpression("(1+2)*3");
        assertEquals(9, ((Number) e.getResultValue()).intValue());
    }

    // RFC 4034 section 4.3: alfa.example.com. NSEC host.example.com. A MX RRSIG NSEC TYPE1234
    @Test
    public void nsec() {
        // The type bitmap has window 0, 6 bytes: 0x40 in byte 0 is type 1, 0x01 in byte 1 is 15,
        // and 0x03 in byte 5 is 46 and 47. Window 4 has 0x1b = 27 bytes: 1234 = 4 * 256 + 210, and
        // 210 = 26 * 8 + 2 puts bit 0x20 in its last byte.
        byte[] rdata = unhex("04686f7374076578616d706c6503636f6d00"
            + "0006400100000003" + "041b" + "000000000000000000000000000000000000000000000000000020");
        TElDNSNextSecureRecord r = TElDNSNextSecureRecord.create(TElDNSNextSecureRecord.class);
        // 47 is the NSEC type and 86400 the TTL; the short[] holds the start offset into the
        // record.
        r.read(rr("alfa.example.com", 47, 86400, rdata), new short[]{0});
        assertTrue(r.getNextDomainName().startsWith("host.example.com"));
        for (int code : new int[]{1, 15, 46, 47, 1234})
            assertTrue("type " + code, r.getResourceByCode((short) code));
        assertFalse(r.getResourceByCode((short) 2));
    }

    // RFC 5155 appendix A: NSEC3 1 1 12 aabbccdd 2t7b4g4vsa5smi47k61mv5bv1a22bojr MX DNSKEY NS SOA NSEC3PARAM RRSIG
    @Test
    public void nsec3() {
        byte[] next = base32hex("2t7b4g4vsa5smi47k61mv5bv1a22bojr");
        // Algorithm 1, flags 1 (opt-out), iterations 0x000c = 12, salt length 4 and hash length
        // 0x14 = 20, which is 32 base32hex chars * 5 / 8. In the bitmap, 0x22 gives types 2 and 6,
        // 0x01 gives 15, 0x02 in byte 5 gives 46, and 0x90 in byte 6 gives 48 and 51.
        byte[] rdata = concat(unhex("0101000c04aabbccdd14"), next, unhex("0007220100000002" + "90"));
        TElDNSNextSecure3Record r = TElDNSNextSecure3Record.create(TElDNSNextSecure3Record.class);
        // 50 is the NSEC3 type and 3600 the TTL.
        r.read(rr("0p9mhaveqvm6t7vbl5lop2u3t2rp3tom.example", 50, 3600, rdata), new short[]{0});
        assertEquals(1, r.getAlgorithm());
        assertTrue(r.getOptOut());
        assertEquals(12, r.getIterations());
        assertEquals("aabbccdd", hex(r.getSalt()));
        assertArrayEquals(next, r.getNextOwnerName());
        for (int code : new int[]{2, 6, 15, 46, 48, 51})
            assertTrue("type " + code, r.getResourceByCode((short) code));
        assertFalse(r.getResourceByCode((short) 1));
    }

    /** A resource record as it stands in a message (RFC 1035 section 4.1.3), class IN. */
    static byte[] rr(String owner, int type, int ttl, byte[] rdata) {
        // Each label is written as its length and then its bytes ("alfa" gives 04 61 6c 66 61),
        // then a zero byte ends the name.
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (String label : owner.split("\\.")) {
            o.write(label.length());
            o.write(bytes(label), 0, label.length());
        }
        o.write(0);
        // Type, class 1 (IN), a 32-bit TTL and a 16-bit RDATA length, all big-endian; 86400 goes
        // in as 00 01 51 80.
        byte[] fixed = {(byte) (type >> 8), (byte) type, 0, 1, (byte) (ttl >> 24), (byte) (ttl >> 16), (byte) (ttl >> 8), (byte) ttl,
            (byte) (rdata.length >> 8), (byte) rdata.length};
        return concat(o.toByteArray(), fixed, rdata);
    }

    /**
     * Joins the parts in order into one new array.
     */
    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (byte[] p : parts)
            o.write(p, 0, p.length);
        return o.toByteArray();
    }

    /** RFC 4648 section 7, without padding. */
    static byte[] base32hex(String s) {
        // Character.digit(c, 32) maps 0-9 and a-v (or A-V) to 0..31, the base32hex alphabet. 32
        // chars make 160 bits, exactly 20 bytes, so the shift drops nothing here.
        BigInteger v = BigInteger.ZERO;
        for (char c : s.toCharArray())
            v = v.shiftLeft(5).or(BigInteger.valueOf(Character.digit(c, 32)));
        int bytes = s.length() * 5 / 8;
        v = v.shiftRight(s.length() * 5 - bytes * 8);
        // toByteArray can add a leading zero sign byte or give fewer bytes when the high bytes are
        // zero. The copy aligns the value to the right of r: a 21-byte result is copied from index
        // 1, and a shorter one leaves zeros in front.
        byte[] b = v.toByteArray();
        byte[] r = new byte[bytes];
        System.arraycopy(b, Math.max(0, b.length - bytes), r, Math.max(0, bytes - b.length), Math.min(bytes, b.length));
        return r;
    }
}
