package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * Parameters handed to an OnCertificateOCSPCheck handler.
 */
public class TElCertificateOCSPCheckParams extends TObject {
}
