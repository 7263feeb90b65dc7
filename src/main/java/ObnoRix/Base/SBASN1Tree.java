package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** SBASN1Tree: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class SBASN1Tree extends TObject
{
}
