package ObnoRix.Base;


/** TElOperationExpNode: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElOperationExpNode extends TElParametrizedExpNode
{
}
