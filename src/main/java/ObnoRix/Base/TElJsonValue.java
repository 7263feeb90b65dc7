package ObnoRix.Base;


/** TElJsonValue: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElJsonValue extends TElJsonEntity
{
}
