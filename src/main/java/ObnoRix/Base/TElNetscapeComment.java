package ObnoRix.Base;


/** TElNetscapeComment: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElNetscapeComment extends TElNetscapeString
{
}
