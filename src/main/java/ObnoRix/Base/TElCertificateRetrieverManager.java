// Stand-in for the registry of certificate retrievers: none is registered in this build.
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElCertificateRetrieverManager extends TObject {
    public TElCustomCertificateRetriever findCertificateRetrieverByLocation(TSBGeneralName nameType, String location, TElX509CertificateValidator validator) {
        return null;
    }
}
