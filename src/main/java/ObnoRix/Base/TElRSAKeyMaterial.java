package ObnoRix.Base;


/** TElRSAKeyMaterial: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElRSAKeyMaterial extends TElPublicKeyMaterial
{
}
