package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * A CRL distribution point: where the CRL is published and who issues it.
 */
public class TElDistributionPoint extends TObject {
    private final TElGeneralNames FName = new TElGeneralNames();
    private final TElGeneralNames FCRLIssuer = new TElGeneralNames();
    private short FIncluded;

    public TElGeneralNames getName() {
        return FName;
    }

    public TElGeneralNames getCRLIssuer() {
        return FCRLIssuer;
    }

    public void setIncluded(short value) {
        FIncluded = value;
    }
}
