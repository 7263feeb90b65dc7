package ObnoRix.Base;

/** TElJCECryptoKey: a crypto key backed by Java (JCE) key objects; the secret slot also holds a pair's private key. */
public abstract class TElJCECryptoKey extends TElCustomCryptoKey
{
  protected java.security.Key FSecretKey;
  protected java.security.PublicKey FPublicKey;

  public java.security.Key getSecretKey()
  {
    return FSecretKey;
  }

  public void setSecretKey(java.security.Key value)
  {
    FSecretKey = value;
  }

  public java.security.PublicKey getPublicKey()
  {
    return FPublicKey;
  }

  public void setPublicKey(java.security.PublicKey value)
  {
    FPublicKey = value;
  }
}
