package ObnoRix.Base;


/** TElSymmetricKeyMaterial: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElSymmetricKeyMaterial extends TElKeyMaterial
{
}
