/*
 * Identifies the combined GOST R 34.11 hash with GOST R 34.10 signature algorithm. It accepts both
 * the 1994 and the 2001 combined OIDs but starts with the 1994 one. It carries no parameters of
 * its own: loading allows only an absent parameters field or a NULL, and saving writes nothing.
 */
package ObnoRix.Base;

public class TElGOST3411WithGOST3410AlgorithmIdentifier extends TElAlgorithmIdentifier
{
    public TElGOST3411WithGOST3410AlgorithmIdentifier()
    {
        super();
        // The OID and the code are set directly in the fields, without going through
        // setAlgorithmOID.
        FAlgorithmOID = TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3411_1994_WITH_GOST_R3410_1994);
        FAlgorithm = 25;
    }
    
    @Override
    public void assign(TElAlgorithmIdentifier source)
    {
        super.assign(source);
    }
    
    @Override
    boolean checkAlgorithmOID(byte[] oid)
    {
        boolean result;
        result = SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_R3411_1994_WITH_GOST_R3410_1994)) || SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_R3411_1994_WITH_GOST_R3410_2001));
        return result;
    }
    
    @Override
    void loadParameters(TElASN1ConstrainedTag tag)
    {
        // Count 1 means only the OID is present. Count 2 passes only when the second field is a
        // primitive NULL (tag 5), so real parameters or extra fields throw.
        if ((tag.getCount() == 1) || ((tag.getCount() == 2) && tag.getField(1).checkType((byte) 5, false)))
        {
            // nothing to load
        }
        else
            throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
    }
    
    @Override
    void saveParameters(TElASN1ConstrainedTag tag)
    {
        // No parameters are written for this algorithm identifier.
    }
    
    @Override
    public boolean getIsSignatureAlgorithm()
    {
        boolean result = true;
        return result;
    }
    
    @Override
    public int getSignatureHashAlgorithm()
    {
        int result;
        // The same fixed hash code is returned whichever of the two accepted OIDs the identifier
        // holds.
        result = 28940;
        return result;
    }
    
    public static void fpc_init_typed_consts_helper()
    {
    }
    
    static {
        fpc_init_typed_consts_helper();
    }
}
