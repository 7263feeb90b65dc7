package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElX509CACertificateList: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElX509CACertificateList extends TObject
{
}
