package ObnoRix.Base;


/** TElCertificateRevocationList: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElCertificateRevocationList extends TElAbstractCRL
{
}
