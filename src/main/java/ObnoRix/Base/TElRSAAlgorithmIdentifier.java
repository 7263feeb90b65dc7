package ObnoRix.Base;

/** RSA (PKCS#1 v1.5) algorithm identifier with the digest of its signature algorithm. */
public class TElRSAAlgorithmIdentifier extends TElAlgorithmIdentifier
{
    protected int FHashAlgorithm = 0x7101;

    public int getHashAlgorithm() { return FHashAlgorithm; }
    public void setHashAlgorithm(int value) { FHashAlgorithm = value; }
}
