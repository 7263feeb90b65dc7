/*
 * Identifies the GOST R 34.11 hash algorithm. It accepts only that one OID, writes an ASN.1 NULL
 * as its parameters and leaves loading to the base class. setAlgorithmOID changes the OID and the
 * algorithm code together and ignores any OID that checkAlgorithmOID rejects.
 */
package ObnoRix.Base;

public class TElGOST3411AlgorithmIdentifier extends TElAlgorithmIdentifier
{
    public TElGOST3411AlgorithmIdentifier()
    {
        super();
        setAlgorithmOID(TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3411_1994));
    }
    
    @Override
    public void assign(TElAlgorithmIdentifier source)
    {
        super.assign(source);
        if (!(source instanceof TElGOST3411AlgorithmIdentifier))
        {
            throw new EElAlgorithmIdentifierError("Invalid algorithm identifier");
        }
    }
    
    @Override
    boolean checkAlgorithmOID(byte[] oid)
    {
        boolean result;
        result = SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_R3411_1994));
        return result;
    }
    
    @Override
    void loadParameters(TElASN1ConstrainedTag tag)
    {
        super.loadParameters(tag);
    }
    
    @Override
    void saveParameters(TElASN1ConstrainedTag tag)
    {
        // Appends a primitive field and tags it NULL (5); getField(1) means tag must hold only the
        // OID field beforehand.
        tag.addField(false);
        tag.getField(1).setTagId((byte) 5);
    }
    
    @Override
    public void setAlgorithmOID(byte[] value)
    {
        // A rejected OID is dropped silently, keeping the previous OID and code. An accepted one
        // takes its code from SBConstants.getHashAlgorithmByOID.
        if (checkAlgorithmOID(value))
        {
            int alg = SBConstants.getHashAlgorithmByOID(value);
            FAlgorithmOID = SBUtils.cloneArray(value);
            FAlgorithm = alg;
        }
    }
    
    @Override
    public boolean getIsHashAlgorithm()
    {
        boolean result = true;
        return result;
    }
    
    public static void fpc_init_typed_consts_helper()
    {
    }
    
    static {
        fpc_init_typed_consts_helper();
    }
}
