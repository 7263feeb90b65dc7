/*
 * Holds the extensions of a CRL. Five known extension kinds each live in their own field, any
 * other extension goes into a list, and a bitmask records which known ones are present.
 * loadFromTag parses a [0]-wrapped SEQUENCE OF Extension and hands each OID, critical flag and
 * value to addExtension. addExtension either replaces the matching known object and sets its bit,
 * or appends a new generic extension. saveToTag writes a SEQUENCE with the flagged known
 * extensions first, in a fixed order, then the others in list order; assign copies another
 * instance by running saveToTag and then loadFromTag.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElCRLExtensions extends TObject
{
    /**
     * Bitmask of known extensions to write: 0x01 authority key identifier, 0x02 issuer alternative
     * name, 0x04 CRL number, 0x08 delta CRL indicator, 0x10 issuing distribution point. The known
     * objects exist even when their bit is clear; only saveToTag reads the bits.
     */
    int FIncluded;
    /**
     * Holds TElCustomExtension entries for unrecognised OIDs; clearList and setOtherCount free
     * entries before removing them from the list.
     */
    ArrayList FOtherExtensions = new ArrayList();
    TElAlternativeNameExtension FIssuerAlternativeName = new TElAlternativeNameExtension(true);
    TElAuthorityKeyIdentifierCRLExtension FAuthorityKeyIdentifier = new TElAuthorityKeyIdentifierCRLExtension();
    TElCRLNumberCRLExtension FCRLNumber = new TElCRLNumberCRLExtension();
    TElDeltaCRLIndicatorCRLExtension FDeltaCRLIndicator = new TElDeltaCRLIndicatorCRLExtension();
    TElIssuingDistributionPointCRLExtension FDistributionPoint = new TElIssuingDistributionPointCRLExtension();
    /**
     * Pushed onto every extension just before it is saved in saveToTag.
     */
    boolean FSaveDefaultASN1Tags = false;

    public void Destroy()
    {
        // Frees each entry of the other-extensions list before the list itself is freed at the
        // end.
        clearList();
        {
            // freeAndNil takes a one-element array so it can replace the slot; copying v[0] back
            // stores that new slot value in the field.
            Object[] v = {FIssuerAlternativeName};
            SBUtils.freeAndNil(v);
            FIssuerAlternativeName = (TElAlternativeNameExtension)v[0];
        }
        {
            Object[] v = {FAuthorityKeyIdentifier};
            SBUtils.freeAndNil(v);
            FAuthorityKeyIdentifier = (TElAuthorityKeyIdentifierCRLExtension)v[0];
        }
        {
            Object[] v = {FCRLNumber};
            SBUtils.freeAndNil(v);
            FCRLNumber = (TElCRLNumberCRLExtension)v[0];
        }
        {
            Object[] v = {FDistributionPoint};
            SBUtils.freeAndNil(v);
            FDistributionPoint = (TElIssuingDistributionPointCRLExtension)v[0];
        }
        {
            Object[] v = {FDeltaCRLIndicator};
            SBUtils.freeAndNil(v);
            FDeltaCRLIndicator = (TElDeltaCRLIndicatorCRLExtension)v[0];
        }
        {
            Object[] v = {FOtherExtensions};
            SBUtils.freeAndNil(v);
            FOtherExtensions = (ArrayList)v[0];
        }
        super.Destroy();
    }

    /**
     * Result is always 0. For a known OID the current object is freed and a fresh one takes its
     * place, so a repeated known OID keeps only the last value. An unknown OID always appends, so
     * repeats of it are all kept. Example: CRL number OID with value 02 01 05 replaces FCRLNumber,
     * sets bit 0x04, and its setValue reads the number {05}.
     */
    final int addExtension(byte[/*unsigned 8-bit*/] oid, boolean critical, byte[/*unsigned 8-bit*/] value)
    {
        int result = 0;
        TElCustomExtension ext;
        // compareContent matches the raw OID bytes against each known constant in turn; the first
        // match wins.
        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCRL.SB_OID_EXT_AUTHORITYKEYIDENTIFIER)))
        {
            {
                Object[] v = {FAuthorityKeyIdentifier};
                SBUtils.freeAndNil(v);
                FAuthorityKeyIdentifier = (TElAuthorityKeyIdentifierCRLExtension)v[0];
            }
            FAuthorityKeyIdentifier = new TElAuthorityKeyIdentifierCRLExtension();
            FIncluded |= 0x01;
            ext = FAuthorityKeyIdentifier;
        }
        else
        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCRL.SB_OID_EXT_ISSUERALTERNATIVENAME)))
        {
            {
                Object[] v = {FIssuerAlternativeName};
                SBUtils.freeAndNil(v);
                FIssuerAlternativeName = (TElAlternativeNameExtension)v[0];
            }
            FIssuerAlternativeName = new TElAlternativeNameExtension(true);
            FIncluded |= 0x02;
            ext = FIssuerAlternativeName;
        }
        else
        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCRL.SB_OID_EXT_CRLNUMBER)))
        {
            {
                Object[] v = {FCRLNumber};
                SBUtils.freeAndNil(v);
                FCRLNumber = (TElCRLNumberCRLExtension)v[0];
            }
            FCRLNumber = new TElCRLNumberCRLExtension();
            FIncluded |= 0x04;
            ext = FCRLNumber;
        }
        else
        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCRL.SB_OID_EXT_DELTACRLINDICATOR)))
        {
            {
                Object[] v = {FDeltaCRLIndicator};
                SBUtils.freeAndNil(v);
                FDeltaCRLIndicator = (TElDeltaCRLIndicatorCRLExtension)v[0];
            }
            FDeltaCRLIndicator = new TElDeltaCRLIndicatorCRLExtension();
            FIncluded |= 0x08;
            ext = FDeltaCRLIndicator;
        }
        else
        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCRL.SB_OID_EXT_ISSUINGDISTRIBUTIONPOINT)))
        {
            {
                Object[] v = {FDistributionPoint};
                SBUtils.freeAndNil(v);
                FDistributionPoint = (TElIssuingDistributionPointCRLExtension)v[0];
            }
            FDistributionPoint = new TElIssuingDistributionPointCRLExtension();
            FIncluded |= 0x10;
            ext = FDistributionPoint;
        }
        else
        {
            // Unknown OIDs become generic extensions owned by FOtherExtensions.
            ext = new TElCustomExtension();
            FOtherExtensions.add_2(ext);
        }
        // Critical flag, value and OID are applied to whichever object was picked; the value is
        // set before the OID.
        ext.setCritical(critical);
        ext.setValue(SBUtils.cloneArray(value));
        ext.setOID(SBUtils.cloneArray(oid));
        return result;
    }

    /**
     * A null src does nothing. Existing state is not cleared first, so src's other extensions are
     * appended after the current ones, and known bits already set stay set.
     */
    public final void assign(TElCRLExtensions src)
    {
        if (src != null) {
            TElASN1ConstrainedTag tag = new TElASN1ConstrainedTag();
            try {
                // loadFromTag expects the extensions sequence wrapped in a [0] tag
                tag.setTagId((byte)0xA0);
                // addField(true) adds a constructed child and returns its index. src writes its
                // SEQUENCE there, giving the [0] { SEQUENCE } shape that loadFromTag checks for.
                src.saveToTag((TElASN1ConstrainedTag) tag.getField(tag.addField(true)));
                loadFromTag(tag);
            }
            finally
            {
                // The temporary tag is freed even if saving or loading throws.
                Object[] v = {tag};
                SBUtils.freeAndNil(v);
                tag = (TElASN1ConstrainedTag)v[0];
            }
        }
    }

    /**
     * Frees every generic extension, then empties the list; the known extensions and FIncluded are
     * untouched.
     */
    final void clearList()
    {
        for (int i = 0, ub = (FOtherExtensions.getCount() - 1); i <= ub; i++) {
            ((TElCustomExtension)FOtherExtensions.getItem(i)).Free();
        }
        FOtherExtensions.clear();
    }

    public final int getOtherCount()
    {
        return FOtherExtensions.getCount();
    }

    public final TElCustomExtension getOtherExtension(int Index)
    {
        return (TElCustomExtension)FOtherExtensions.getItem(Index);
    }

    /**
     * Returns 8705 on the first malformed element; extensions added before that element stay
     * added. Otherwise it returns the last addExtension result, or 0 for an empty sequence.
     */
    final int loadFromTag(TElASN1ConstrainedTag extensionsTag)
    {
        int result = 0;
        // expects [0] { SEQUENCE OF Extension }
        if (((extensionsTag.getTagId() & 0xFF) != 0xA0) || (extensionsTag.getCount() != 1) || (!extensionsTag.getField(0).getIsConstrained()) || ((extensionsTag.getField(0).getTagId() & 0xFF) != 0x30 /* SEQUENCE */))
        {
            // Outer tag must be [0] with exactly one constructed SEQUENCE child.
            result = 8705;
            return result;
        }
        TElASN1ConstrainedTag sequenceTag =  (TElASN1ConstrainedTag) extensionsTag.getField(0);
        for (int i = 0, ub = (sequenceTag.getCount() - 1); i <= ub; i++)
        {
            // Each Extension must itself be a constructed SEQUENCE.
            if ((!sequenceTag.getField(i).getIsConstrained()) || ((sequenceTag.getField(i).getTagId() & 0xFF) != 0x30 /* SEQUENCE */))
            {
                result = 8705;
                return result;
            }
            TElASN1ConstrainedTag extensionTag =  (TElASN1ConstrainedTag) sequenceTag.getField(i);
            // An Extension needs at least an OID and a value, and the OID must be a primitive
            // OBJECT IDENTIFIER.
            if ((extensionTag.getCount() < 2) || (extensionTag.getField(0).getIsConstrained()) || ((extensionTag.getField(0).getTagId() & 0xFF) != 0x06 /* OBJECT IDENTIFIER */))
            {
                result = 8705;
                return result;
            }
            byte[/*unsigned 8-bit*/] oid = ((TElASN1SimpleTag)(extensionTag.getField(0))).getContent();
            boolean critical = false;
            // With three fields, field 1 must be the BOOLEAN critical flag and the value is field
            // 2. With two fields the value is field 1 and critical stays false.
            int valueField = 1;
            if (extensionTag.getCount() == 3) {
                if ((extensionTag.getField(1).getIsConstrained()) || ((extensionTag.getField(1).getTagId() & 0xFF) != 0x01 /* BOOLEAN */)) {
                    result = 8705;
                    return result;
                }
                byte[/*unsigned 8-bit*/] criticalContent = ((TElASN1SimpleTag)(extensionTag.getField(1))).getContent();
                // Critical only when the BOOLEAN has content and its first byte is nonzero: FF
                // gives true, 00 or empty content gives false.
                critical = (((criticalContent != null) ? criticalContent.length : 0) != 0) && ((((TElASN1SimpleTag)(extensionTag.getField(1))).getContent()[0] & 0xFF & 0xFF) != 0);
                valueField = 2;
            }
            // The value must be a primitive OCTET STRING; its content is passed on as the
            // extension's encoded value.
            if ((extensionTag.getField(valueField).getIsConstrained()) || ((extensionTag.getField(valueField).getTagId() & 0xFF) != 0x04 /* OCTET STRING */)) {
                result = 8705;
                return result;
            }
            result = addExtension(oid, critical, ((TElASN1SimpleTag)(extensionTag.getField(valueField))).getContent());
        }
        return result;
    }

    /**
     * Only known extensions whose FIncluded bit is set are written, in bit order 0x01 to 0x10,
     * each into a new constructed child; the generic extensions follow.
     */
    final void saveToTag(TElASN1ConstrainedTag extensionsTag)
    {
        extensionsTag.setTagId((byte)(0x30 /* SEQUENCE */));
        if ((FIncluded & 0x01) == 0x01)
        {
            TElASN1ConstrainedTag authTag =  (TElASN1ConstrainedTag) extensionsTag.getField(extensionsTag.addField(true));
            FAuthorityKeyIdentifier.setSaveDefaultASN1Tags(FSaveDefaultASN1Tags);
            FAuthorityKeyIdentifier.saveToTag(authTag);
        }
        if ((FIncluded & 0x02) == 0x02)
        {
            TElASN1ConstrainedTag authTag =  (TElASN1ConstrainedTag) extensionsTag.getField(extensionsTag.addField(true));
            // The issuer alternative name gets its OID assigned here before saving, unlike the
            // other known extensions.
            FIssuerAlternativeName.setOID(TByteArrayConst.assign(SBCRL.SB_OID_EXT_ISSUERALTERNATIVENAME));
            FIssuerAlternativeName.setSaveDefaultASN1Tags(FSaveDefaultASN1Tags);
            FIssuerAlternativeName.saveToTag(authTag);
        }
        if ((FIncluded & 0x04) == 0x04)
        {
            TElASN1ConstrainedTag authTag =  (TElASN1ConstrainedTag) extensionsTag.getField(extensionsTag.addField(true));
            FCRLNumber.setSaveDefaultASN1Tags(FSaveDefaultASN1Tags);
            FCRLNumber.saveToTag(authTag);
        }
        if ((FIncluded & 0x08) == 0x08)
        {
            TElASN1ConstrainedTag authTag =  (TElASN1ConstrainedTag) extensionsTag.getField(extensionsTag.addField(true));
            FDeltaCRLIndicator.setSaveDefaultASN1Tags(FSaveDefaultASN1Tags);
            FDeltaCRLIndicator.saveToTag(authTag);
        }
        if ((FIncluded & 0x10) == 0x10)
        {
            TElASN1ConstrainedTag authTag =  (TElASN1ConstrainedTag) extensionsTag.getField(extensionsTag.addField(true));
            FDistributionPoint.setSaveDefaultASN1Tags(FSaveDefaultASN1Tags);
            FDistributionPoint.saveToTag(authTag);
        }
        // Generic extensions are written in list order, after all known ones.
        for (int i = 0, ub = (getOtherCount() - 1); i <= ub; i++)
        {
            TElASN1ConstrainedTag authTag =  (TElASN1ConstrainedTag) extensionsTag.getField(extensionsTag.addField(true));
            getOtherExtension(i).setSaveDefaultASN1Tags(FSaveDefaultASN1Tags);
            getOtherExtension(i).saveToTag(authTag);
        }
    }

    /**
     * Grows by appending empty generic extensions, or shrinks by freeing the tail. Example: 5
     * entries and newValue 2 frees entries 2 to 4, then removeRange(2, 3) drops them.
     */
    public final void setOtherCount(int newValue)
    {
        while (FOtherExtensions.getCount() < newValue)
        {
            FOtherExtensions.add_2(new TElCustomExtension());
        }
        if (FOtherExtensions.getCount() > newValue)
        {
            for (int i = newValue, stop = (FOtherExtensions.getCount() - 1); i <= stop; i++)
            {
                ((TElCustomExtension)FOtherExtensions.getItem(i)).Free();
            }
            FOtherExtensions.removeRange(newValue, FOtherExtensions.getCount() - newValue);
        }
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {}

    public TElAuthorityKeyIdentifierCRLExtension getAuthorityKeyIdentifier() {
        return FAuthorityKeyIdentifier;
    }

    public TElCRLNumberCRLExtension getCRLNumber() {
        return FCRLNumber;
    }

    public TElDeltaCRLIndicatorCRLExtension getDeltaCRLIndicator() {
        return FDeltaCRLIndicator;
    }

    public int getIncluded() {
        return FIncluded;
    }

    public TElAlternativeNameExtension getIssuerAlternativeName() {
        return FIssuerAlternativeName;
    }

    public TElIssuingDistributionPointCRLExtension getIssuingDistributionPoint() {
        return FDistributionPoint;
    }

    public boolean getSaveDefaultASN1Tags() {
        return FSaveDefaultASN1Tags;
    }

    /**
     * Setting this directly changes which known extensions saveToTag writes, without touching the
     * objects.
     */
    public void setIncluded(int value) {
        FIncluded = value;
    }

    public void setSaveDefaultASN1Tags(boolean value) {
        FSaveDefaultASN1Tags = value;
    }

}
