package ObnoRix.Base;


/** TElRSAAlgorithmIdentifier: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElRSAAlgorithmIdentifier extends TElAlgorithmIdentifier
{
}
