package ObnoRix.Base;

/**
 * Internationalized host names in their ASCII (Punycode, RFC 3492) form, via java.net.IDN.
 */
public final class SBPunycode {
    public static String toASCII(String host) {
        return java.net.IDN.toASCII(host, java.net.IDN.ALLOW_UNASSIGNED);
    }
}
