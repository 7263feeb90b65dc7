// Stand-in for the CryptoPro key wrap of GOST 28147-89 (RFC 4357 section 6): part of the public-key engine this build lacks; it reports failure.
package ObnoRix.Base;

public final class SBGOST2814789 {
    public static boolean keyWrapCryptoPro(byte[] ukm, byte[] cek, byte[] kek, byte[][] wrappedKey, int[] wrappedKeySize,
                                           byte[][] mac, int[] macSize) {
        return false;
    }

    public static boolean keyUnwrapCryptoPro(byte[] ukm, byte[] wrappedKey, byte[] kek, byte[] mac, byte[][] cek, int[] cekSize) {
        return false;
    }
}
