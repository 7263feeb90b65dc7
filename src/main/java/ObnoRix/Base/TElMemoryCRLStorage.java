package ObnoRix.Base;


/** TElMemoryCRLStorage: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElMemoryCRLStorage extends TElCustomCRLStorage
{
}
