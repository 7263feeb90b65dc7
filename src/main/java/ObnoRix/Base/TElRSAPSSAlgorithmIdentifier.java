package ObnoRix.Base;

/** RSASSA-PSS algorithm identifier (RFC 8017 A.2.3): digest, mask generation function, salt length and trailer field. */
public class TElRSAPSSAlgorithmIdentifier extends TElAlgorithmIdentifier
{
    protected int FHashAlgorithm = 0x7101;
    protected int FMGF = 0x7201;
    protected int FSaltSize = 20;
    protected int FTrailerField = 1;

    public int getHashAlgorithm() { return FHashAlgorithm; }
    public void setHashAlgorithm(int value) { FHashAlgorithm = value; }
    public int getMGF() { return FMGF; }
    public void setMGF(int value) { FMGF = value; }
    public int getSaltSize() { return FSaltSize; }
    public void setSaltSize(int value) { FSaltSize = value; }
    public int getTrailerField() { return FTrailerField; }
    public void setTrailerField(int value) { FTrailerField = value; }
}
