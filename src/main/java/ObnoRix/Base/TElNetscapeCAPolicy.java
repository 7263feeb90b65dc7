package ObnoRix.Base;


/** TElNetscapeCAPolicy: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElNetscapeCAPolicy extends TElNetscapeString
{
}
