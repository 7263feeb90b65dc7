package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * What an OnAfterCertificateValidation handler sees and may change: the validity, its reason
 * bits and whether validation goes on.
 */
public class TElAfterCertificateValidationEventParams extends TObject {
    public TSBCertificateValidity Validity;
    public int Reason;
    public boolean DoContinue;
}
