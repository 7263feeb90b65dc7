package ObnoRix.SSLCommon;

import ObnoRix.Base.*;

/** TElClientSSLExtensions: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElClientSSLExtensions extends TElCustomSSLExtensions
{
}
