package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElClientSocketBinding: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElClientSocketBinding extends TObject
{
}
