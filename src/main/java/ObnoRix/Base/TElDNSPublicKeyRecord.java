package ObnoRix.Base;


/** TElDNSPublicKeyRecord: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElDNSPublicKeyRecord extends TElDNSResourceRecord
{
}
