package ObnoRix.Base;


/** TElJsonArray: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElJsonArray extends TElJsonEntity
{
}
