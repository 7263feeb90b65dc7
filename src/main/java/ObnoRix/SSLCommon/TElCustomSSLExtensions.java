package ObnoRix.SSLCommon;

import org.freepascal.rtl.TObject;
import ObnoRix.Base.*;

/** TElCustomSSLExtensions: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElCustomSSLExtensions extends TObject
{
}
