package ObnoRix.Base;

/**
 * RSAES-OAEP algorithm identifier (RFC 8017 A.2.1): digest, mask generation function and label.
 */
public class TElRSAOAEPAlgorithmIdentifier extends TElAlgorithmIdentifier {
    protected int FHashAlgorithm = 0x7101;
    protected int FMGF = 0x7201;
    protected String FStrLabel = "";

    public int getHashAlgorithm() {
        return FHashAlgorithm;
    }

    public void setHashAlgorithm(int value) {
        FHashAlgorithm = value;
    }

    public int getMGF() {
        return FMGF;
    }

    public void setMGF(int value) {
        FMGF = value;
    }

    public String getStrLabel() {
        return FStrLabel;
    }

    public void setStrLabel(String value) {
        FStrLabel = value;
    }
}
