package ObnoRix.Base;

/**
 * ECDSA signature algorithm identifier (RFC 5758): the digest it signs with.
 */
public class TElECDSAAlgorithmIdentifier extends TElAlgorithmIdentifier {
    protected int FHashAlgorithm = 0x7101;

    public int getHashAlgorithm() {
        return FHashAlgorithm;
    }

    public void setHashAlgorithm(int value) {
        FHashAlgorithm = value;
    }
}
