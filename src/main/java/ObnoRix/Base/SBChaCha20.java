package ObnoRix.Base;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * ChaCha20-Poly1305 AEAD (RFC 8439), handing the work on to the JDK's "ChaCha20-Poly1305"
 * cipher. The tag is 16 bytes; the Poly1305 mode setting is not used by the JDK cipher.
 */
public final class SBChaCha20 {
    private static Cipher cipher(int mode, byte[] key, byte[] nonce, byte[] aad) throws java.security.GeneralSecurityException {
        Cipher c = Cipher.getInstance("ChaCha20-Poly1305");
        c.init(mode, new SecretKeySpec(key, "ChaCha20"), new IvParameterSpec(nonce));
        if (aad != null && aad.length > 0)
            c.updateAAD(aad);
        return c;
    }

    /** Encrypts count bytes of input; returns the ciphertext and writes the tag into tag. */
    public static byte[] aeadEncrypt(byte[] key, byte[] nonce, byte[] input, int count, byte[] aad, TSBPoly1305Mode mode, byte[] tag) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key, nonce, aad).doFinal(input, 0, count);
            System.arraycopy(out, count, tag, 0, 16);
            return java.util.Arrays.copyOf(out, count);
        } catch (java.security.GeneralSecurityException e) {
            throw new EElSymmetricCryptoError(88069, "ChaCha20-Poly1305 failure: " + e.getMessage());
        }
    }

    /** Decrypts count bytes into output[0]; false when the tag does not match. */
    public static boolean aeadDecrypt(byte[] key, byte[] nonce, byte[] input, int count, byte[] aad, byte[] tag, TSBPoly1305Mode mode, byte[][] output) {
        try {
            byte[] joined = java.util.Arrays.copyOf(input, count + 16);
            System.arraycopy(tag, 0, joined, count, 16);
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key, nonce, aad).doFinal(joined);
            if (output[0] == null || output[0].length < plain.length)
                output[0] = plain;
            else
                System.arraycopy(plain, 0, output[0], 0, plain.length);
            return true;
        } catch (javax.crypto.AEADBadTagException e) {
            return false;
        } catch (java.security.GeneralSecurityException e) {
            throw new EElSymmetricCryptoError(88069, "ChaCha20-Poly1305 failure: " + e.getMessage());
        }
    }
}
