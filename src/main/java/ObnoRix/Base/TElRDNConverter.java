package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * Writes a distinguished name as text ("CN=name,O=org"), attribute types by their short names
 * (RFC 4514) or in dotted form.
 */
public class TElRDNConverter extends TObject {
    private String FSeparator = ", ";
    private boolean FInsertSeparatorPrefix;

    public void setSeparator(String value) {
        FSeparator = value;
    }

    public void setInsertSeparatorPrefix(boolean value) {
        FInsertSeparatorPrefix = value;
    }

    private static String shortName(String oid) {
        switch (oid) {
            case "2.5.4.3": return "CN";
            case "2.5.4.6": return "C";
            case "2.5.4.7": return "L";
            case "2.5.4.8": return "ST";
            case "2.5.4.10": return "O";
            case "2.5.4.11": return "OU";
            case "1.2.840.113549.1.9.1": return "E";
            default: return oid;
        }
    }

    public String saveToDNString(TElRelativeDistinguishedName rdn) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rdn.getCount(); i++) {
            if (i > 0 || FInsertSeparatorPrefix)
                sb.append(FSeparator);
            sb.append(shortName(SBStrUtils.oidToStr(rdn.getOID(i)))).append('=').append(SBRDN.getRDNStringValue(rdn, i));
        }
        return sb.toString();
    }
}
