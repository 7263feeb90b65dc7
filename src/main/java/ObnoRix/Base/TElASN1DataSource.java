package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElASN1DataSource: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElASN1DataSource extends TObject
{
}
