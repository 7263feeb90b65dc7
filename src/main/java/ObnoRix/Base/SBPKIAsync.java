package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** SBPKIAsync: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class SBPKIAsync extends TObject
{
}
