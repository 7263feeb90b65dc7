package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * A CRL kept as its encoded form, without parsing the revoked entries.
 */
public class TElRawCRL extends TElAbstractCRL {
    public TElRawCRL(TObject owner) {
        super(owner);
    }
}
