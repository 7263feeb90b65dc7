package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElOCSPSingleResponse: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElOCSPSingleResponse extends TObject
{
}
