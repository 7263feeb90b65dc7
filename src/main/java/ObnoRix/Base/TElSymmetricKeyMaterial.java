package ObnoRix.Base;

/** TElSymmetricKeyMaterial: key material that wraps a symmetric provider key. */
public class TElSymmetricKeyMaterial extends TElKeyMaterial
{
  public TElSymmetricKeyMaterial(TElCustomCryptoKey key, TElCustomCryptoProvider provider)
  {
    super(key, provider);
  }
}
