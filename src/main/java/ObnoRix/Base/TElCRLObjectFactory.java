/*
 * Creates CRL objects. createDefaultCRLObject picks the class from the factory's mode, while the
 * other two create methods always build one fixed type, each with a null owner.
 */
package ObnoRix.Base;

public class TElCRLObjectFactory extends TSBBaseObject
{
    protected TSBCRLObjectFactoryMode FMode = TSBCRLObjectFactoryMode.cofmDefault;

    public final TElAbstractCRL createDefaultCRLObject()
    {
        TElAbstractCRL result = null;
        // Ordinals 0 and 2 create a TElCertificateRevocationList, 1 creates a TElRawCRL, and any
        // other ordinal throws EElCRLError with code 8716.
        switch (FMode.fpcOrdinal())
        {
            case 0:
            case 2:
                result = new TElCertificateRevocationList(null);
                break;
            case 1:
                result = new TElRawCRL(null);
                break;
            default:
                throw new EElCRLError(8716, "Inconsistent CRL factory mode");
        }
        return result;
    }

    public final TElRawCRL createRawCRLObject()
    {
        TElRawCRL result = null;
        result = new TElRawCRL(null);
        return result;
    }

    public final TElCertificateRevocationList createStandardCRLObject()
    {
        TElCertificateRevocationList result = null;
        result = new TElCertificateRevocationList(null);
        return result;
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {}

    public TSBCRLObjectFactoryMode getMode() {
        TSBCRLObjectFactoryMode result = TSBCRLObjectFactoryMode.cofmDefault;
        return FMode;
        
    }

    public void setMode(TSBCRLObjectFactoryMode value) {
        FMode = value;
    }

}
