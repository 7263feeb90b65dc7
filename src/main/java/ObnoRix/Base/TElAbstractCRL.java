// Plain stand-in for the CRL parser and its signature check, which outgrow their callers: no CRL is ever validated.
package ObnoRix.Base;

import java.util.Date;
import org.freepascal.rtl.TObject;

/** TElAbstractCRL: base of the certificate revocation lists (issuer, update times, extensions, revoked items). */
public class TElAbstractCRL extends TObject
{
  protected TObject FOwner;
  protected TElCRLExtensions FExtensions = new TElCRLExtensions();
  protected TElRelativeDistinguishedName FIssuer = new TElRelativeDistinguishedName();
  protected Date FThisUpdate = new Date(0);
  protected Date FNextUpdate = new Date(0);

  public TElAbstractCRL(TObject owner)
  {
    FOwner = owner;
  }

  public TElCRLExtensions getExtensions()
  {
    return FExtensions;
  }

  public TElRelativeDistinguishedName getIssuer()
  {
    return FIssuer;
  }

  public Date getThisUpdate()
  {
    return FThisUpdate;
  }

  public Date getNextUpdate()
  {
    return FNextUpdate;
  }

  /** Returns 0 only for a CRL whose signature checks out against caCert; this stand-in checks none. */
  public int validate(TElX509Certificate caCert)
  {
    return 1;
  }

  /** The revocation entry for certificate, or null when the list holds none. */
  public TElRevocationItem getCertItem(TElX509Certificate certificate)
  {
    return null;
  }
}
