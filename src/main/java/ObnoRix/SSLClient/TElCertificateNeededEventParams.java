package ObnoRix.SSLClient;

import org.freepascal.rtl.TObject;
import ObnoRix.Base.*;

/** TElCertificateNeededEventParams: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElCertificateNeededEventParams extends TObject
{
}
