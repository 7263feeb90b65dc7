package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElX509CertificateValidatorLogger: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElX509CertificateValidatorLogger extends TObject
{
}
