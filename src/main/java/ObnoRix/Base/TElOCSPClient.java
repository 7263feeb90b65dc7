// Stand-in for the OCSP client (RFC 6960 over HTTP): the request builder and response parser belong to the PKI engine this build lacks; a request fails with the client's error code and no reply.
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElOCSPClient extends TObject {
    private String FURL = "";
    private TElMemoryCertStorage FCertStorage;
    private TElMemoryCertStorage FIssuerCertStorage;
    private final TElOCSPResponse FResponse = new TElOCSPResponse();

    public boolean supportsLocation(String url) {
        String u = url == null ? "" : url.toLowerCase(java.util.Locale.ROOT);
        return u.startsWith("http://") || u.startsWith("https://");
    }

    public void setURL(String value) {
        FURL = value;
    }

    public void setCertStorage(TElMemoryCertStorage value) {
        FCertStorage = value;
    }

    public void setIssuerCertStorage(TElMemoryCertStorage value) {
        FIssuerCertStorage = value;
    }

    /** Returns the error code 79878 (request failed); result.Reply stays empty. */
    public int performRequest(TElOCSPServerResultWithReply result) {
        result.Result = 0;
        result.Reply = new byte[0];
        return 79878;
    }

    public TElOCSPResponse getResponse() {
        return FResponse;
    }
}
