package ObnoRix.Base;


/** TElCommonName: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElCommonName extends TElNetscapeString
{
}
