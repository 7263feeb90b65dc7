package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** SBGOSTCommon: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class SBGOSTCommon extends TObject
{
}
