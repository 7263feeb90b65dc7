package ObnoRix.Base;

/** TElAuthorityKeyIdentifierCRLExtension: a CRL's authority key identifier extension (RFC 5280 5.2.1). */
public class TElAuthorityKeyIdentifierCRLExtension extends TElCustomExtension
{
  protected byte[] FKeyIdentifier = new byte[0];

  public byte[] getKeyIdentifier()
  {
    return FKeyIdentifier;
  }
}
