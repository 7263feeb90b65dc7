package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;

/**
 * A certificate kept in the validation cache together with the validation results recorded for
 * it. Reason bits: 1 bad signature (permanent), 2 revoked.
 */
public class TElX509CachedCertificate extends TElX509Certificate {
    private final java.util.ArrayList<TElX509CertificateValidationResult> FResults = new java.util.ArrayList<TElX509CertificateValidationResult>();

    public TElX509CachedCertificate(TObject owner) {
        super(owner);
    }

    public void setChain(TElCustomCertStorage chain) {
        FChain = chain;
    }

    public int getValidationResultCount() {
        return FResults.size();
    }

    public TElX509CertificateValidationResult getValidationResults(int index) {
        return FResults.get(index);
    }

    /** Adds the result; -1 (not taken) when one for the same moment is already stored. */
    public int addValidationResult(TElX509CertificateValidationResult result) {
        for (TElX509CertificateValidationResult r : FResults)
            if (r.getLastValidatedTime() != null && r.getLastValidatedTime().equals(result.getLastValidatedTime()))
                return -1;
        FResults.add(result);
        return FResults.size() - 1;
    }

    public void removeValidationResult(int index) {
        FResults.remove(index).Free();
    }

    /** The result validated at or before moment and at most validityTime ms earlier, or null. */
    public TElX509CertificateValidationResult findResultByValidityMoment(Date moment, int validityTime) {
        for (TElX509CertificateValidationResult r : FResults) {
            Date t = r.getLastValidatedTime();
            if (t != null && !t.after(moment) && moment.getTime() - t.getTime() < validityTime)
                return r;
        }
        return null;
    }

    public boolean isPermanentlyInvalid() {
        for (TElX509CertificateValidationResult r : FResults)
            if (r.getValidity() == TSBCertificateValidity.cvInvalid && (r.getReason() & 1) != 0)
                return true;
        return false;
    }

    public boolean isRevoked(Date moment) {
        for (TElX509CertificateValidationResult r : FResults)
            if ((r.getReason() & 2) != 0 && r.getLastValidatedTime() != null && !r.getLastValidatedTime().after(moment))
                return true;
        return false;
    }
}
