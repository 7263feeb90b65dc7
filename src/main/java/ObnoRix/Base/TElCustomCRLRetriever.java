// Stand-in for the base of the CRL retrievers (HTTP/LDAP/file fetchers belong to the PKI engine this build lacks): supports no location.
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElCustomCRLRetriever: fetches a CRL from a distribution point location. */
public class TElCustomCRLRetriever extends TObject
{
  public boolean supports(TSBGeneralName nameType, String location)
  {
    return false;
  }

  public TElAbstractCRL getCRL(TElX509Certificate certificate, TElX509Certificate issuer, TSBGeneralName nameType, String location)
  {
    return null;
  }
}
