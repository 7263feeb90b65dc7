package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * Base of the CRL storages: a list of CRLs.
 */
public class TElCustomCRLStorage extends TObject {
    protected final java.util.ArrayList<TElAbstractCRL> FCRLs = new java.util.ArrayList<TElAbstractCRL>();

    public int add(TElAbstractCRL crl) {
        FCRLs.add(crl);
        return FCRLs.size() - 1;
    }

    public int getCount() {
        return FCRLs.size();
    }

    public TElAbstractCRL getCRL(int index) {
        return FCRLs.get(index);
    }

    public void remove(int index) {
        FCRLs.remove(index);
    }

    /** Matching a CRL to a certificate and distribution point needs the CRL model, which this build lacks: adds none. */
    public void findMatchingCRLs(TElX509Certificate certificate, TElDistributionPoint distributionPoint, ArrayList list) {
    }
}
