package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * Parameters handed to an OnCertificateValidation handler.
 */
public class TElCertificateValidationEventParams extends TObject {
}
