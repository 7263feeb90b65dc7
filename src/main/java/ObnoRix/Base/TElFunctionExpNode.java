package ObnoRix.Base;


/** TElFunctionExpNode: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElFunctionExpNode extends TElParametrizedExpNode
{
}
