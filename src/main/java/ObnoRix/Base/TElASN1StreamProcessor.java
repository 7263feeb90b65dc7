package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElASN1StreamProcessor: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElASN1StreamProcessor extends TObject
{
}
