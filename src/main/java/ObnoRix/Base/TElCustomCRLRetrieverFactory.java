// Stand-in for the base of the CRL retriever factories (HTTP/LDAP CRL download belongs to the PKI engine this build lacks): supports no location.
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElCustomCRLRetrieverFactory extends TObject {
    public boolean supports(TSBGeneralName nameType, String location) {
        return false;
    }

    public TElCustomCRLRetriever getRetrieverInstance(TObject config) {
        return null;
    }
}
