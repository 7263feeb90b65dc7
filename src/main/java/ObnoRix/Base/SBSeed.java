// Stand-in for the SEED block cipher core (KISA SEED is neither in the JDK nor declared here): it refuses.
package ObnoRix.Base;

public final class SBSeed {
    public static void seedCoding(int[] b1, int[] b2, int[] b3, int[] b4, byte[] key, byte encrypt) {
        throw new EElSymmetricCryptoError(88069, "SEED is not available in this build");
    }
}
