// Server side of the SRP-6a password check that the Cognito SDK runs (RFC 3526 3072-bit group, g = 2, SHA-256, HKDF key).
package stubs.cognito;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Srp {
    static final BigInteger N = new BigInteger(
            "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F1437"
            + "4FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF05"
            + "98DA48361C55D39A69163FA8FD24CF5F83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3B"
            + "E39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA051015728E5A8AAAC42DAD33170D04507A33"
            + "A85521ABDF1CBA64ECFB850458DBEF0A8AEA71575D060C7DB3970F85A6E1E4C7ABF5AE8CDB0933D71E8C94E04A25619DCEE3D2261AD2EE6BF12FFA06D98A0864"
            + "D87602733EC86A64521F2B18177B200CBBE117577A615D6C770988C0BAD946E208E24FA074E5AB3143DB5BFCE0FD108E4B82D120A93AD2CAFFFFFFFFFFFFFFFF", 16);
    static final BigInteger G = BigInteger.valueOf(2);
    static final BigInteger K = hash(N.toByteArray(), G.toByteArray());
    static final SecureRandom RANDOM = new SecureRandom();

    final BigInteger v;
    final BigInteger b;
    final BigInteger B;

    /** One exchange against the stored verifier v: picks the secret b and the public value B = k*v + g^b. */
    Srp(BigInteger v) {
        this.v = v;
        BigInteger b1, B1;
        do {
            b1 = new BigInteger(1024, RANDOM).mod(N);
            B1 = K.multiply(v).add(G.modPow(b1, N)).mod(N);
        } while (B1.signum() == 0);
        b = b1;
        B = B1;
    }

    /** v = g^x with x = H(salt | H(poolName | userId | ":" | password)). */
    static BigInteger verifier(String poolName, String userId, String password, BigInteger salt) {
        byte[] inner = sha256(utf8(poolName + userId + ":" + password));
        return G.modPow(hash(salt.toByteArray(), inner), N);
    }

    /** The 16-byte key both sides derive from S = (A * v^u)^b, u = H(A | B); null for a bad A. */
    byte[] key(BigInteger A) {
        if (A.mod(N).signum() == 0) {
            return null;
        }
        BigInteger u = hash(A.toByteArray(), B.toByteArray());
        if (u.signum() == 0) {
            return null;
        }
        BigInteger s = A.multiply(v.modPow(u, N)).modPow(b, N);
        byte[] prk = hmac(u.toByteArray(), s.toByteArray());
        byte[] info = utf8("Caldera Derived Key");
        byte[] t = hmac(prk, info, new byte[] {1});
        byte[] key = new byte[16];
        System.arraycopy(t, 0, key, 0, 16);
        return key;
    }

    static byte[] hmac(byte[] key, byte[]... parts) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            for (byte[] p : parts) {
                mac.update(p);
            }
            return mac.doFinal();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] sha256(byte[]... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            for (byte[] p : parts) {
                md.update(p);
            }
            return md.digest();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static BigInteger hash(byte[]... parts) {
        return new BigInteger(1, sha256(parts));
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
