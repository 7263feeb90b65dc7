package ObnoRix.Base;


/** TElNetscapeRevokeURL: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElNetscapeRevokeURL extends TElNetscapeString
{
}
