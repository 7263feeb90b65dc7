package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** NhAux12Vars: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class NhAux12Vars extends TObject
{
}
