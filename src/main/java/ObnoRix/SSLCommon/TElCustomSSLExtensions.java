package ObnoRix.SSLCommon;

import org.freepascal.rtl.TObject;
import ObnoRix.Base.*;

/** TElCustomSSLExtensions: base of the sets of TLS hello extensions (client and peer). */
public class TElCustomSSLExtensions extends TObject
{
}
