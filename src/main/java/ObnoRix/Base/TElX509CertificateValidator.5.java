package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.system;

public class TElX509CertificateValidator extends TSBBaseObject {
    protected boolean FLookupCRLByNameIfDPNotPresent;
    /**
     * Cache lifetime in milliseconds, added to the last validation time.
     */
    protected int FCacheValidityTime;

    protected final boolean isCertificateInCache(TElX509Certificate certificate, Date atDate,
                                                 TSBCertificateValidity[] validity,
                                                 int[] reason) {
        int lastValidationResultIndex;
        int idx;
        int retResultIdx;
        TElX509CertificateValidationResult ret;
        boolean found;
        boolean validDate;
        found = false;
        TElCacheCertStorage cache = SBCertValidator.getCertificateCache();
        // The read lock covers the whole lookup, and the finally releases it on every early
        // return.
        cache.beginRead();
        try {
            idx = cache.indexOf(certificate);
            if (idx >= 0) {
                // The cached validity window includes both ends: ValidFrom <= atDate <= ValidTo.
                validDate = (SBUtils.dateTimeCompare(((TElX509CachedCertificate) cache.getCertificate(idx)).getValidFrom(), atDate) <= 0)
                            && (SBUtils.dateTimeCompare(atDate, ((TElX509CachedCertificate) cache.getCertificate(idx)).getValidTo()) <= 0);
                if (validDate) {
                    found = true;
                    // A permanently invalid or revoked entry is answered from the first stored
                    // result, whatever the current validation parameters are.
                    if (((TElX509CachedCertificate) cache.getCertificate(idx)).isPermanentlyInvalid() || ((TElX509CachedCertificate) cache.getCertificate(idx)).isRevoked(atDate)) {
                        validity[0] = ((TElX509CachedCertificate) cache.getCertificate(idx)).getValidationResults(0).getValidity();
                        reason[0] = ((TElX509CachedCertificate) cache.getCertificate(idx)).getValidationResults(0).getReason();
                        return found;
                    } else {
                        // The first stored result whose parameters still match is used. With no
                        // stored results, retResultIdx stays -1 and the method reports a miss.
                        lastValidationResultIndex = ((TElX509CachedCertificate) cache.getCertificate(idx)).getValidationResultCount() - 1;
                        retResultIdx = -1;
                        if (lastValidationResultIndex >= 0) {
                            int j = -1;
                            do {
                                j++;
                                if (!validationParametersChanged(((TElX509CachedCertificate) cache.getCertificate(idx)).getValidationResults(j))) {
                                    retResultIdx = j;
                                    break;
                                }
                            }
                            while (!(lastValidationResultIndex <= j));
                        }
                        if (retResultIdx < 0) {
                            return false;
                        }

                        ret = ((TElX509CachedCertificate) cache.getCertificate(idx)).getValidationResults(retResultIdx);
                        // Validity and reason are written before the freshness test, so they are
                        // also filled when the method then returns false.
                        validity[0] = ret.getValidity();
                        reason[0] = ret.getReason();
                        // A cached result counts as fresh only if atDate falls in
                        // [LastValidatedTime, LastValidatedTime + FCacheValidityTime ms), e.g.
                        // validated at 10:00:00 with 60000 gives fresh up to but not including
                        // 10:01:00. An empty LastValidatedTime never counts as fresh. When CRL,
                        // OCSP or mandatory revocation checks are now enabled, the cached result
                        // must itself have used one of them, and its revocation parameters must be
                        // unchanged.
                        if (!(getCheckCRL() || getCheckOCSP() || getMandatoryRevocationCheck()) ? !SBUtils.isEmptyDateTime(ret.getLastValidatedTime()) && (SBUtils.dateTimeCompare(atDate, ret.getLastValidatedTime()) >= 0) && (SBUtils.dateTimeCompare(atDate, SBUtils.dateTimeAddMillis(ret.getLastValidatedTime(), FCacheValidityTime)) < 0) : (ret.getCheckCRL() || ret.getCheckOCSP() || ret.getMandatoryRevocationCheck()) && !SBUtils.isEmptyDateTime(ret.getLastValidatedTime()) && (SBUtils.dateTimeCompare(atDate, ret.getLastValidatedTime()) >= 0) && (SBUtils.dateTimeCompare(atDate, SBUtils.dateTimeAddMillis(ret.getLastValidatedTime(), FCacheValidityTime)) < 0) && !revocationBasedValidationParametersChanged(ret)) {
                            return found;
                        }

                    }

                }

            }

        } finally {
            cache.endRead();
        }
        return false;
    }

    /**
     * Returns true when any OCSP response in the stack is equal by equalsTo. Items of other types
     * are skipped, and a null or empty stack gives false.
     */
    protected final boolean ocspResponsePresentInStack(TElOCSPResponse response, ArrayList stack) {
        boolean result;
        int i;
        int stop;
        result = true;
        if (stack != null) {
            stop = stack.getCount() - 1;
            if (stop >= 0) {
                i = -1;
                do {
                    i++;
                    if (stack.getItem(i) instanceof TElOCSPResponse) {
                        if (((TElOCSPResponse) stack.getItem(i)).equalsTo(response)) {
                            return result;
                        }

                    }

                }
                while (!(stop <= i));
            }

        }

        return false;
    }

    protected final void performCRLCheck(TElCustomCertStorage trustedStorage, TElX509Certificate
                                         certificate,
                                         TElX509Certificate parentCertificate, Date atDate,
                                         ArrayList stack, TSBCertificateValidity[] validity,
                                         int[] reason, TSBBoolean crlExists) {
        TElMemoryCRLStorage crlStorage;
        String retrCRLResult;
        int i;
        TElAbstractCRL crl;
        TElX509CertificateValidatorLogger logger;

        getDefaultLogger().certificateCRLRevocationCheckBegin(certificate, atDate);
        try {

            // crlExists only depends on the distribution point extension when lookup by name is
            // off. Otherwise a CRL is always assumed to exist.
            if (!FLookupCRLByNameIfDPNotPresent) {
                // 0x1000: CRL distribution points extension is included
                TSBBoolean.assign((certificate.getExtensions() != null) && (certificate.getExtensions().getCRLDistributionPoints() != null) && ((certificate.getExtensions().getIncluded() & 0x1000) != 0)).fpcDeepCopy(crlExists);
                if (!TSBBoolean.assign(crlExists)) {
                    getDefaultLogger().addLogEntry("No CRLs are provided for the current certificate");
                } else {
                    getDefaultLogger().addLogEntry("There does exist a CRL for the current certificate");
                }

            } else {
                getDefaultLogger().addLogEntry("We are configured to look for implicit DPs if no CRL distribution points are available");
                TSBBoolean.assign(true).fpcDeepCopy(crlExists);
            }

            // use in-memory storage for resident CRL
            crlStorage = new TElMemoryCRLStorage();
            try {
                try {
                    getDefaultLogger().addLogEntry("Retrieving CRLs...");
                    {
                        // The reason is passed through a one-element array and copied back, so
                        // flags set by retrieveCRLs add to those already present.
                        int[] sbcrv_tempvar_0 = new int[1];
                        sbcrv_tempvar_0[0] = reason[0];
                        retrCRLResult = retrieveCRLs(certificate, parentCertificate, crlStorage, atDate, sbcrv_tempvar_0);
                        reason[0] = sbcrv_tempvar_0[0];
                        sbcrv_tempvar_0 = null;
                    }

                } catch (EElValidationFailedInternalError tempException_0) {
                    {
                        String[] sbcrv_tempvar_1 = new String[1];
                        system.fpc_initialize_array_unicodestring(sbcrv_tempvar_1, 0);
                        sbcrv_tempvar_1[0] = "";
                        system.fpc_unicodestr_concat(sbcrv_tempvar_1, "There was a problem with retrieving CRLs: ", tempException_0.getMessage());
                        getDefaultLogger().addLogEntry(sbcrv_tempvar_1[0]);
                        sbcrv_tempvar_1 = null;
                    }

                    // Validity becomes invalid only under a mandatory CRL check. Otherwise only
                    // the failure flag is recorded. No CRL is examined, but the outer finally
                    // still logs the end of the check.
                    if (getMandatoryCRLCheck()) {
                        validity[0] = TSBCertificateValidity.cvInvalid;
                    }

                    // 0x80: CRL download failure
                    reason[0] |= 0x80;
                    return;
                }

                // check CRL availability
                if (TSBBoolean.and(crlExists,(crlStorage.getCount() == 0))) {
                    getDefaultLogger().addLogEntry("No CRLs have been successfully retrieved");
                    triggerCRLError(certificate, retrCRLResult, null, 1004);
                    reason[0] |= 0x80;
                    if (getMandatoryCRLCheck()) {
                        validity[0] = TSBCertificateValidity.cvInvalid;
                        return;
                    }

                }

                {
                    String[] sbcrv_tempvar_2 = new String[1];
                    system.fpc_initialize_array_unicodestring(sbcrv_tempvar_2, 0);
                    sbcrv_tempvar_2[0] = "";
                    String[] sbcrv_tempvar_3 = new String[3];
                    system.fpc_initialize_array_unicodestring(sbcrv_tempvar_3, 0);
                    sbcrv_tempvar_3[0] = "Validating the CRLs we've downloaded (";
                    sbcrv_tempvar_3[1] = SBStrUtils.intToStr(crlStorage.getCount());
                    sbcrv_tempvar_3[2] = ")";
                    system.fpc_unicodestr_concat_multi(sbcrv_tempvar_2, sbcrv_tempvar_3);
                    getDefaultLogger().addLogEntry(sbcrv_tempvar_2[0]);
                    sbcrv_tempvar_2 = null;
                    sbcrv_tempvar_3 = null;
                }

                for (i = 0; i <= crlStorage.getCount() - 1; i++) {
                    crl = crlStorage.getCRL(i);
                    // Each CRL is recorded as used before its validation, so CRLs that fail are
                    // recorded too.
                    addUsedCRL(crl);
                    getDefaultLogger().addLogEntry("Validating CRL #" + SBStrUtils.intToStr(i + 1));
                    {
                        int[] sbcrv_tempvar_4 = new int[1];
                        sbcrv_tempvar_4[0] = reason[0];
                        boolean sbcrv_tempcall_5 = validateCRL(trustedStorage, crl, atDate, stack, sbcrv_tempvar_4);
                        reason[0] = sbcrv_tempvar_4[0];
                        sbcrv_tempvar_4 = null;
                        if (!sbcrv_tempcall_5) {
                            String[] sbcrv_tempvar_8 = new String[1];
                            system.fpc_initialize_array_unicodestring(sbcrv_tempvar_8, 0);
                            sbcrv_tempvar_8[0] = "";
                            String[] sbcrv_tempvar_9 = new String[3];
                            system.fpc_initialize_array_unicodestring(sbcrv_tempvar_9, 0);
                            sbcrv_tempvar_9[0] = "CRL #";
                            sbcrv_tempvar_9[1] = SBStrUtils.intToStr(i + 1);
                            sbcrv_tempvar_9[2] = " failed validation";
                            system.fpc_unicodestr_concat_multi(sbcrv_tempvar_8, sbcrv_tempvar_9);
                            getDefaultLogger().addLogEntry(sbcrv_tempvar_8[0]);
                            sbcrv_tempvar_8 = null;
                            sbcrv_tempvar_9 = null;
                            triggerCRLError(certificate, retrCRLResult, null, 1001);
                            reason[0] |= 0x80;
                            // If the check is not mandatory, a CRL that fails validation is
                            // skipped and the next one is tried.
                            if (getMandatoryCRLCheck()) {
                                validity[0] = TSBCertificateValidity.cvInvalid;
                                return;
                            }

                        } else {
                            String[] sbcrv_tempvar_6 = new String[1];
                            system.fpc_initialize_array_unicodestring(sbcrv_tempvar_6, 0);
                            sbcrv_tempvar_6[0] = "";
                            String[] sbcrv_tempvar_7 = new String[3];
                            system.fpc_initialize_array_unicodestring(sbcrv_tempvar_7, 0);
                            sbcrv_tempvar_7[0] = "CRL #";
                            sbcrv_tempvar_7[1] = SBStrUtils.intToStr(i + 1);
                            sbcrv_tempvar_7[2] = " validated successfully";
                            system.fpc_unicodestr_concat_multi(sbcrv_tempvar_6, sbcrv_tempvar_7);
                            getDefaultLogger().addLogEntry(sbcrv_tempvar_6[0]);
                            sbcrv_tempvar_6 = null;
                            sbcrv_tempvar_7 = null;
                            try {
                                // now that we have a proper CRL, look for our certificate in it
                                TElRevocationItem certItem = crl.getCertItem(certificate);
                                // Only CRLs that passed validation are searched. The certificate
                                // is taken as not revoked if no validated CRL lists it.
                                if (certItem != null) {

                                    // revoked unless the reason code marks the entry as removed/unrevoked,
                                    // and only if revoked at or before the validation time
                                    if ((((certItem.getExtensions().getIncluded() & 1) != 1) || (!certItem.getExtensions().getReasonCode().getRemoveFromCRL() && (certItem.getExtensions().getReasonCode().getReason() != 256)))
                                            && (SBUtils.isEmptyDateTime(atDate) || (certItem.getRevocationDate().compareTo(atDate) <= 0))) {
                                        logger = getDefaultLogger();
                                        logger.addLogEntry("Certificate is marked as revoked");
                                        triggerCRLError(certificate, retrCRLResult, null, 1005);
                                        // A revoked entry makes the certificate invalid whether or
                                        // not the CRL check is mandatory. An empty atDate treats
                                        // any listed revocation as effective.
                                        validity[0] = TSBCertificateValidity.cvInvalid;
                                        reason[0] |= 2;
                                        return;
                                    }

                                    Object[] sbcrv_tempvar_10 = {certItem};
                                    SBUtils.freeAndNil(sbcrv_tempvar_10);
                                }

                            } finally {
                                // Runs for every validated CRL, including when the method returns
                                // because the certificate is revoked.
                                triggerAfterCRLUse(certificate, parentCertificate, crl);
                            }
                        }

                    }

                }

            } finally {
                // The temporary CRL storage is freed on every exit path.
                Object[] sbcrv_tempvar_11 = {crlStorage};
                SBUtils.freeAndNil(sbcrv_tempvar_11);
            }

        } finally {
            // The end event always reports the final validity, reason and crlExists, even after an
            // early return.
            logger = getDefaultLogger();
            logger.certificateCRLRevocationCheckEnd(certificate, validity[0], reason[0], TSBBoolean.assign(crlExists));
        }

    }

}
