package ObnoRix.SSLCommon;

import org.freepascal.rtl.TObject;
import ObnoRix.Base.*;

/** TElSSLCertificateType: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElSSLCertificateType extends TObject
{
}
