package ObnoRix.Base;


/** TElRSAPSSAlgorithmIdentifier: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElRSAPSSAlgorithmIdentifier extends TElAlgorithmIdentifier
{
}
