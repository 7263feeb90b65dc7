package ObnoRix.Base;


/** TElASN1ConstrainedTag: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElASN1ConstrainedTag extends TElASN1CustomTag
{
}
