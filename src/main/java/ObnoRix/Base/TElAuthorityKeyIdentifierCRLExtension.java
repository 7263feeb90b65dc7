package ObnoRix.Base;


/** TElAuthorityKeyIdentifierCRLExtension: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElAuthorityKeyIdentifierCRLExtension extends TElCustomExtension
{
}
