// Stand-in for the OCSP response model (RFC 6960): the BasicOCSPResponse parser is part of the PKI engine this build lacks; a response keeps its raw bytes and holds no single responses, so every lookup misses and signature validation fails.
package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;

public class TElOCSPResponse extends TObject {
    private byte[] FData = new byte[0];
    private final TElMemoryCertStorage FCertificates = new TElMemoryCertStorage();
    private Date FProducedAt;

    public void load(byte[] buffer, int offset, int size) {
        FData = java.util.Arrays.copyOfRange(buffer == null ? new byte[0] : buffer, offset, offset + size);
    }

    public void assign(TElOCSPResponse source) {
        FData = source == null ? new byte[0] : source.FData.clone();
        FProducedAt = source == null ? null : source.FProducedAt;
    }

    public boolean equalsTo(TElOCSPResponse other) {
        return other != null && java.util.Arrays.equals(FData, other.FData);
    }

    public TElMemoryCertStorage getCertificates() {
        return FCertificates;
    }

    public Date getProducedAt() {
        return FProducedAt;
    }

    public int findResponse(TElX509Certificate certificate, TElX509Certificate issuer) {
        return -1;
    }

    public TElOCSPSingleResponse getResponse(int index) {
        throw new IndexOutOfBoundsException("No single responses");
    }

    public TElX509Certificate getSignerCertificate() {
        return null;
    }

    public boolean isSignerCertificate(TElX509Certificate certificate) {
        return false;
    }

    public TSBCertificateValidity validate(TElX509Certificate signer) {
        return TSBCertificateValidity.cvInvalid;
    }
}
