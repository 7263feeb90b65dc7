package ObnoRix.Base;


/** RSA key material: it adds nothing to TElPublicKeyMaterial, so key generation refuses ("Unsupported operation"). */
public class TElRSAKeyMaterial extends TElPublicKeyMaterial
{
}
