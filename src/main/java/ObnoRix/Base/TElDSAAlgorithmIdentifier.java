/*
 * Holds a DSA algorithm identifier, adding the optional domain parameters P, Q and G as raw byte
 * arrays to the base class's OID and numeric algorithm code. loadParameters reads P, Q and G from
 * a decoded parameters field, and saveParameters writes them back as a SEQUENCE of three INTEGERs.
 * Both methods act only when the algorithm code is 4, the code the constructor sets. The other
 * methods classify the code as public-key or signature and map signature codes to a digest code.
 * Setters and assign store copies of the arrays, while getters return the stored arrays directly.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElDSAAlgorithmIdentifier extends TElAlgorithmIdentifier {
    byte[] FP;
    byte[] FQ;
    byte[] FG;

    public TElDSAAlgorithmIdentifier() {
        super();
        // The plain DSA OID and code 4 are the defaults, so a new instance counts as a public-key
        // identifier that can carry parameters.
        FAlgorithmOID = TByteArrayConst.assign(SBConstants.SB_OID_DSA);
        FAlgorithm = 4;
        // Each array is resized through a one-element holder so that setLength can replace it,
        // which leaves P, Q and G empty rather than null.
        byte[][] PRef = new byte[1][];
        system.fpc_initialize_array_dynarr(PRef, 0);
        PRef[0] = FP;
        SBUtils.setLength(PRef, 0);
        FP = PRef[0];
        byte[][] QRef = new byte[1][];
        system.fpc_initialize_array_dynarr(QRef, 0);
        QRef[0] = FQ;
        SBUtils.setLength(QRef, 0);
        FQ = QRef[0];
        byte[][] GRef = new byte[1][];
        system.fpc_initialize_array_dynarr(GRef, 0);
        GRef[0] = FG;
        SBUtils.setLength(GRef, 0);
        FG = GRef[0];
    }

    public void Destroy() {
        // P, Q and G are released through the same holder pattern before the base class tears down
        // its own state.
        byte[][] PRef = new byte[1][];
        system.fpc_initialize_array_dynarr(PRef, 0);
        PRef[0] = FP;
        SBUtils.releaseArray(PRef);
        FP = PRef[0];
        byte[][] QRef = new byte[1][];
        system.fpc_initialize_array_dynarr(QRef, 0);
        QRef[0] = FQ;
        SBUtils.releaseArray(QRef);
        FQ = QRef[0];
        byte[][] GRef = new byte[1][];
        system.fpc_initialize_array_dynarr(GRef, 0);
        GRef[0] = FG;
        SBUtils.releaseArray(GRef);
        FG = GRef[0];
        super.Destroy();
    }

    public void assign(TElAlgorithmIdentifier Source) {
        // The base fields are copied before the type check, so a non-DSA source overwrites them
        // before the exception is thrown.
        super.assign(Source);
        if (!(Source instanceof TElDSAAlgorithmIdentifier)) {
            throw new EElAlgorithmIdentifierError("Invalid algorithm identifier");
        }

        TElDSAAlgorithmIdentifier SrcCast = (TElDSAAlgorithmIdentifier)(Source);
        // The source arrays are copied rather than shared, so later changes to either identifier
        // do not reach the other.
        FP = (byte[])(SBUtils.cloneArray(SrcCast.FP));
        FQ = (byte[])(SBUtils.cloneArray(SrcCast.FQ));
        FG = (byte[])(SBUtils.cloneArray(SrcCast.FG));
    }

    /**
     * Ten OIDs are accepted, compared by content: the plain and alternate DSA OIDs plus eight
     * others.
     */
    boolean checkAlgorithmOID(byte[] value) {
        boolean Result = (
          SBUtils.compareContent(value, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA)) ||
          SBUtils.compareContent(value, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_ALT)) ||
          SBUtils.compareContent(value, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA1)) ||
          SBUtils.compareContent(value, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA1_ALT)) ||
          SBUtils.compareContent(value, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA224)) ||
          SBUtils.compareContent(value, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA256)) ||
          SBUtils.compareContent(value, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA3_224_INT)) ||
          SBUtils.compareContent(value, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA3_256_INT)) ||
          SBUtils.compareContent(value, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_BLAKE2S_224_INT)) ||
          SBUtils.compareContent(value, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_BLAKE2S_256_INT)));

        return Result;
    }

    public boolean getIsEncryptionAlgorithm() {
        return false;
    }

    public boolean getIsPublicKeyAlgorithm() {
        // Only code 4 counts as a public-key algorithm, and none of the signature codes below
        // does.
        return getAlgorithm() == 4;
    }

    public boolean getIsSignatureAlgorithm() {
        // Seven codes count as signatures, and code 4 is not among them, so one identifier is
        // never both kinds.
        return (
          getAlgorithm() == 5 ||
          getAlgorithm() == 34 ||
          getAlgorithm() == 35 ||
          getAlgorithm() == 60 ||
          getAlgorithm() == 61 ||
          getAlgorithm() == 86 ||
          getAlgorithm() == 87);
    }

    public int getSignatureHashAlgorithm() {
        // Maps the DSA signature algorithm to its digest algorithm; anything else yields the default digest
        switch (getAlgorithm()) {
            case 34: 
                return 28935;

            case 35: 
                return 28932;

            case 60: 
                return 28943;

            case 61: 
                return 28946;

            case 86: 
                return 28949;

            case 87: 
                return 28950;

            // Code 5, and any code outside the six cases (including 4), gets this default value.
            default: 
                return 28929;

        }

    }

    void loadParameters(TElASN1ConstrainedTag Param) {
        // For the eight OIDs listed (checkAlgorithmOID's list without its first two), a second
        // field is allowed only when its tag's low byte is 5, the ASN.1 NULL tag. A single field
        // always passes this check.
        if ((SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA1), FAlgorithmOID) ||
            SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA1_ALT), FAlgorithmOID) ||
            SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA224), FAlgorithmOID) ||
            SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA256), FAlgorithmOID) ||
            SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA3_224_INT), FAlgorithmOID) ||
            SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA3_256_INT), FAlgorithmOID) ||
            SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_BLAKE2S_224_INT), FAlgorithmOID) ||
            SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_BLAKE2S_256_INT), FAlgorithmOID)) &&
            (Param.getCount() > 1) && ((Param.getField(1).getTagId() & (int)(255)) != 5)) {
                throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
        }


        // Parameters are read only with code 4 and exactly two fields; with any other count, P, Q
        // and G keep their earlier values, which may be empty.
        if ((Param.getCount() == 2) && (FAlgorithm == 4)) {
            // Parameters are either a SEQUENCE of three INTEGERs (P, Q, G) or NULL
            if (Param.getField(1).checkType((byte)(48), true)) {
                TElASN1ConstrainedTag Params = ((TElASN1ConstrainedTag)(Param.getField(1)));
                if (!(Params.getCount() == 3) || !Params.getField(0).checkType((byte)(2), false) || !Params.getField(1).checkType((byte)(2), false) || !Params.getField(2).checkType((byte)(2), false)) {
                    throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
                }

                // Field order fixes the meaning: the first INTEGER is P, the second Q and the
                // third G.
                FP = (byte[])(SBAlgorithmIdentifier.readASN1TagData(((TElASN1SimpleTag)(Params.getField(0))))           );
                FQ = (byte[])(SBAlgorithmIdentifier.readASN1TagData(((TElASN1SimpleTag)(Params.getField(1))))           );
                FG = (byte[])(SBAlgorithmIdentifier.readASN1TagData(((TElASN1SimpleTag)(Params.getField(2))))           );
            }
            else {
                if (!Param.getField(1).checkType((byte)(5), false)) {
                    throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
                }

            }

        }

    }

    void saveParameters(TElASN1ConstrainedTag Param) {
        // Parameters are written only when the code is 4 and all three arrays are non-empty;
        // otherwise Param is left untouched and no NULL placeholder is added.
        if ((FAlgorithm == 4) && (((FP != null) ? FP.length : 0) > 0) && (((FQ != null) ? FQ.length : 0) > 0) && (((FG != null) ? FG.length : 0) > 0)) {
            // The cast on the next line assumes the new constrained field lands at index 1, so
            // Param must already hold exactly one field.
            Param.addField(true);
            TElASN1ConstrainedTag ParamTag = ((TElASN1ConstrainedTag)(Param.getField(1)));
            // Tag 48 is an ASN.1 SEQUENCE, and each child gets tag 2 (INTEGER) before its data is
            // written.
            ParamTag.setTagId((byte)(48));
            ParamTag.addField(false);
            ParamTag.getField(0).setTagId((byte)(2));
            ParamTag.addField(false);
            ParamTag.getField(1).setTagId((byte)(2));
            ParamTag.addField(false);
            ParamTag.getField(2).setTagId((byte)(2));
            SBAlgorithmIdentifier.writeASN1TagData(((TElASN1SimpleTag)(ParamTag.getField(0))), FP);
            SBAlgorithmIdentifier.writeASN1TagData(((TElASN1SimpleTag)(ParamTag.getField(1))), FQ);
            SBAlgorithmIdentifier.writeASN1TagData(((TElASN1SimpleTag)(ParamTag.getField(2))), FG);
        }

    }

    public final void setG(byte[] value) {
        // Setters store copies, so the caller may reuse its array afterwards.
        FG = (byte[])(SBUtils.cloneArray(value));
    }

    public final void setP(byte[] value) {
        FP = (byte[])(SBUtils.cloneArray(value));
    }

    public final void setQ(byte[] value) {
        FQ = (byte[])(SBUtils.cloneArray(value));
    }

    public byte[] getG() {
        // The stored array itself is returned, so changes made by the caller alter this
        // identifier's parameters.
        return FG;
    }

    public byte[] getP() {
        return FP;
    }

    public byte[] getQ() {
        return FQ;
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }

}
