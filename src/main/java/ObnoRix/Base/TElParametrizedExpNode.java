package ObnoRix.Base;


/** TElParametrizedExpNode: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElParametrizedExpNode extends TElCustomExpNode
{
}
