package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** SBGOST341194: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class SBGOST341194 extends TObject
{
}
