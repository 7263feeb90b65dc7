// Stand-in for the registry of OCSP clients (HTTP OCSP requests belong to the PKI engine this build lacks): none is registered.
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElOCSPClientManager: finds the OCSP client registered for a responder location. */
public class TElOCSPClientManager extends TObject
{
  public TElOCSPClient findOCSPClientByLocation(String location, TElX509CertificateValidator validator)
  {
    return null;
  }
}
