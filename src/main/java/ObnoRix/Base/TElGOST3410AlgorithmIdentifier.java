/*
 * Describes a GOST R 34.10 public-key algorithm with three OID parameter sets, for the public key,
 * the digest and encryption, carried in the ASN.1 parameters field. The constructor gives all
 * three default values. loadParameters overwrites them from a SEQUENCE of two or three OIDs.
 * saveParameters writes that SEQUENCE only when the first two sets are non-empty. The setters and
 * assign store the results of SBUtils.cloneArray, while the getters return the held arrays
 * themselves.
 */
package ObnoRix.Base;

public class TElGOST3410AlgorithmIdentifier extends TElAlgorithmIdentifier
{
    byte[] FPublicKeyParamSet;
    byte[] FDigestParamSet;
    byte[] FEncryptionParamSet;
    
    public TElGOST3410AlgorithmIdentifier()
    {
        // The OID and the algorithm code are written straight into the fields rather than through
        // setAlgorithmOID. The default sets mean an identifier whose parameters are never loaded
        // still reports these values.
        super();
        FAlgorithmOID = TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3410_1994);
        FAlgorithm = 29700;
        FPublicKeyParamSet = TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3410_1994_PARAM_CP_A);
        FDigestParamSet = TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3411_1994_PARAM_CP);
        FEncryptionParamSet = TByteArrayConst.assign(SBConstants.SB_OID_GOST_28147_1989_PARAM_CP_A);
    }
    
    @Override
    public void Destroy()
    {
        super.Destroy();
    }
    
    @Override
    public void assign(TElAlgorithmIdentifier source)
    {
        // The base assign is called before the type check, so a source of the wrong class throws
        // only after that call.
        super.assign(source);
        if (!(source instanceof TElGOST3410AlgorithmIdentifier))
        {
            throw new EElAlgorithmIdentifierError("Invalid algorithm identifier");
        }
        FPublicKeyParamSet = SBUtils.cloneArray(((TElGOST3410AlgorithmIdentifier) source).getPublicKeyParamSet());
        FDigestParamSet = SBUtils.cloneArray(((TElGOST3410AlgorithmIdentifier) source).getDigestParamSet());
        FEncryptionParamSet = SBUtils.cloneArray(((TElGOST3410AlgorithmIdentifier) source).getEncryptionParamSet());
    }
    
    @Override
    boolean checkAlgorithmOID(byte[] oid)
    {
        boolean result;
        // Both the 1994 and the 2001 OIDs are accepted, compared by content.
        result = SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_R3410_1994)) || SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_R3410_2001));
        return result;
    }
    
    @Override
    void loadParameters(TElASN1ConstrainedTag tag)
    {
        // With fewer than two fields the current sets stay as they are. Field 1 may be an ASN.1
        // NULL (tag 5), which also leaves them, or a constructed SEQUENCE (tag 48) of two or three
        // OBJECT IDENTIFIER (tag 6) elements; anything else throws. For example, SEQUENCE {a, b}
        // sets the public-key and digest sets to a and b and resets the encryption set.
        if (tag.getCount() >= 2)
        {
            if (tag.getField(1).checkType((byte) 5, false))
            {
                // nothing to load
            }
            else if (tag.getField(1).checkType((byte) 48, true))
            {
                TElASN1ConstrainedTag seq = (TElASN1ConstrainedTag) tag.getField(1);
                if ((seq.getCount() < 2) || (seq.getCount() > 3) || !(seq.getField(0).checkType((byte) 6, false)) || !(seq.getField(1).checkType((byte) 6, false)))
                {
                    throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
                }
                if ((seq.getCount() == 3) && !(seq.getField(2).checkType((byte) 6, false)))
                {
                    throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
                }
                // The content arrays are stored as returned, without the cloneArray step that the
                // setters apply.
                FPublicKeyParamSet = ((TElASN1SimpleTag) seq.getField(0)).getContent();
                FDigestParamSet = ((TElASN1SimpleTag) seq.getField(1)).getContent();
                // A two-element sequence puts the encryption set back to its default, so an
                // earlier loaded value is not kept.
                if (seq.getCount() != 3)
                {
                    FEncryptionParamSet = TByteArrayConst.assign(SBConstants.SB_OID_GOST_28147_1989_PARAM_CP_A);
                }
                else
                    FEncryptionParamSet = ((TElASN1SimpleTag) seq.getField(2)).getContent();
            }
            else
                throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
        }
    }
    
    @Override
    void saveParameters(TElASN1ConstrainedTag tag)
    {
        int val1 = 0;
        // A null array and an empty array both count as length 0. If either the public-key or the
        // digest set is missing, nothing is added and no parameters field is written.
        if (FPublicKeyParamSet != null)
            val1 = FPublicKeyParamSet.length;
        int val2 = 0;
        if (FDigestParamSet != null)
            val2 = FDigestParamSet.length;
        if ((val1 > 0) && (val2 > 0))
        {
            // getField(1) expects the new constructed field at index 1, so tag must hold exactly
            // one field (the OID) before this call.
            tag.addField(true);
            TElASN1ConstrainedTag seq = (TElASN1ConstrainedTag) tag.getField(1);
            seq.setTagId((byte) 48);
            seq.addField(false);
            seq.getField(0).setTagId((byte) 6);
            ((TElASN1SimpleTag) seq.getField(0)).setContent(SBUtils.cloneArray(FPublicKeyParamSet));
            seq.addField(false);
            seq.getField(1).setTagId((byte) 6);
            ((TElASN1SimpleTag) seq.getField(1)).setContent(SBUtils.cloneArray(FDigestParamSet));
            int val3 = 0;
            if (FEncryptionParamSet != null)
                val3 = FEncryptionParamSet.length;
            // The encryption set is optional. It becomes a third OID only when it is non-empty,
            // which matches loadParameters accepting either two or three elements.
            if (val3 > 0)
            {
                seq.addField(false);
                seq.getField(2).setTagId((byte) 6);
                ((TElASN1SimpleTag) seq.getField(2)).setContent(SBUtils.cloneArray(FEncryptionParamSet));
            }
        }
    }
    
    @Override
    public void setAlgorithmOID(byte[] value)
    {
        super.setAlgorithmOID(value);
    }
    
    public final void setDigestParamSet(byte[] value)
    {
        FDigestParamSet = SBUtils.cloneArray(value);
    }
    
    public final void setEncryptionParamSet(byte[] value)
    {
        FEncryptionParamSet = SBUtils.cloneArray(value);
    }
    
    public final void setPublicKeyParamSet(byte[] value)
    {
        FPublicKeyParamSet = SBUtils.cloneArray(value);
    }
    
    @Override
    public boolean getIsPublicKeyAlgorithm()
    {
        boolean result = true;
        return result;
    }
    
    public byte[] getDigestParamSet()
    {
        // Returns the held array itself, so changes made by the caller reach this identifier.
        return FDigestParamSet;
    }
    
    public byte[] getEncryptionParamSet()
    {
        return FEncryptionParamSet;
    }
    
    public byte[] getPublicKeyParamSet()
    {
        return FPublicKeyParamSet;
    }
    
    public static void fpc_init_typed_consts_helper()
    {
    }
    
    static {
        fpc_init_typed_consts_helper();
    }
}
