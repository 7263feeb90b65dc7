/*
 * Holds criteria for searching CRL storage: authority key identifier, base CRL number, CRL number,
 * distribution point, issuer RDN, reasons, options and a criteria value. Byte-array setters store
 * the result of cloneArray. In this class findNext reports no match, and setCriteria resets
 * FLastIndex to -1.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElCRLLookup extends TSBBaseObject
{
    protected byte[/*unsigned 8-bit*/] FAuthorityKeyIdentifier;
    protected byte[/*unsigned 8-bit*/] FBaseCRLNumber;
    protected int FCriteria;
    protected TElGeneralName FDistributionPoint;
    protected byte[/*unsigned 8-bit*/] FNumber;
    protected short FOptions;
    protected int FReasons;
    /**
     * -1 marks no position; setCriteria sets it back to -1 whenever the criteria change.
     */
    protected int FLastIndex = -1;
    protected TElRelativeDistinguishedName FIssuerRDN = new TElRelativeDistinguishedName();

    /**
     * Always returns -1 here, whatever the storage; the method is protected and not final, so
     * subclasses can override it.
     */
    protected int findNext(TElCustomCRLStorage storage)
    {
        int result;
        result = -1;
        return result;
    }

    
    /**
     * Frees the issuer RDN that this object created in its field initializer.
     */
    public void Destroy()
    {
        {
            Object[] v = {FIssuerRDN};
            SBUtils.freeAndNil(v);
            FIssuerRDN = (TElRelativeDistinguishedName)v[0];
        }
        super.Destroy();
    }

    public final void setAuthorityKeyIdentifier(byte[/*unsigned 8-bit*/] keyIdentifier)
    {
        FAuthorityKeyIdentifier = SBUtils.cloneArray(keyIdentifier);
    }

    public final void setBaseCRLNumber(byte[/*unsigned 8-bit*/] crlNumber)
    {
        FBaseCRLNumber = SBUtils.cloneArray(crlNumber);
    }

    public final void setCriteria(int newValue)
    {
        FCriteria = newValue;
        // Resetting the last index ties it to the criteria that were current when it was set.
        FLastIndex = -1;
    }

    public final void setNumber(byte[/*unsigned 8-bit*/] value)
    {
        FNumber = SBUtils.cloneArray(value);
    }

    /**
     * AOwner is not used; fields get only their initializer values.
     */
    public TElCRLLookup(TObject AOwner)
    {
    }
    
    public TElCRLLookup() {
        this(null);
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {}

    public byte[/*unsigned 8-bit*/] getAuthorityKeyIdentifier() {
        return FAuthorityKeyIdentifier;
    }

    public byte[/*unsigned 8-bit*/] getBaseCRLNumber() {
        return FBaseCRLNumber;
    }

    public int getCriteria() {
        return FCriteria;
    }

    public TElGeneralName getDistributionPoint() {
        return FDistributionPoint;
    }

    public TElRelativeDistinguishedName getIssuerRDN() {
        return FIssuerRDN;
    }

    public byte[/*unsigned 8-bit*/] getNumber() {
        return FNumber;
    }

    public short getOptions() {
        return FOptions;
    }

    public int getReasons() {
        return FReasons;
    }

    public void setOptions(short value) {
        FOptions = value;
    }

    public void setReasons(int value) {
        FReasons = value;
    }

}
