package ObnoRix.Base;

/**
 * Subject or issuer alternative name extension: a list of general names.
 */
public class TElAlternativeNameExtension extends TElCustomExtension {
    private final boolean FIssuerAltName;
    private final TElGeneralNames FContent = new TElGeneralNames();

    public TElAlternativeNameExtension(boolean issuerAltName) {
        super();
        FIssuerAltName = issuerAltName;
    }

    public TElGeneralNames getContent() {
        return FContent;
    }
}
