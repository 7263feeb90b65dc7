package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** SBRDN: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class SBRDN extends TObject
{
}
