// Stand-in for the base of the CA certificate retrievers (HTTP/LDAP AIA fetchers belong to the PKI engine this build lacks): supports no location.
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElCustomCertificateRetriever extends TObject {
    public boolean supportsLocation(TSBGeneralName nameType, String location) {
        return false;
    }

    public TElX509Certificate retrieveCertificate(TElX509Certificate certificate, TSBGeneralName nameType, String uri) {
        return null;
    }
}
