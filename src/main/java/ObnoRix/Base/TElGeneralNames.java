package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElGeneralNames: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElGeneralNames extends TObject
{
}
