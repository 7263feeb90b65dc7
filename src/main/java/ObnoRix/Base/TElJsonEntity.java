package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElJsonEntity: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElJsonEntity extends TObject
{
}
