package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** NhAux4Vars: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class NhAux4Vars extends TObject
{
}
