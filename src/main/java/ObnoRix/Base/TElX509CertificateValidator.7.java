package ObnoRix.Base;

import java.util.Date;
import org.freepascal.rtl.system;

public class TElX509CertificateValidator extends TSBBaseObject {
    protected TSBCACertificateRetrievedEvent FOnCACertificateRetrieved = new TSBCACertificateRetrievedEvent();
    protected TSBBeforeCertificateRetrieverUseEvent FOnBeforeCertificateRetrieverUse = new TSBBeforeCertificateRetrieverUseEvent();
    protected TSBBeforeCRLRetrieverUseEvent FOnBeforeCRLRetrieverUse = new TSBBeforeCRLRetrieverUseEvent();
    protected TSBBeforeOCSPClientUseEvent FOnBeforeOCSPClientUse = new TSBBeforeOCSPClientUseEvent();
    protected TSBBeforeCertificateProcessingEvent FOnBeforeCertificateProcessing = new TSBBeforeCertificateProcessingEvent();
    protected TSBAfterCertificateProcessingEvent FOnAfterCertificateProcessing = new TSBAfterCertificateProcessingEvent();
    protected TSBBeforeCertificateValidationEvent FOnBeforeCertificateValidation = new TSBBeforeCertificateValidationEvent();
    protected TSBAfterCertificateValidationEvent FOnAfterCertificateValidation = new TSBAfterCertificateValidationEvent();
    protected TSBCACertificateNeededEvent FOnCACertificateNeeded = new TSBCACertificateNeededEvent();
    protected TSBCACertificateFoundEvent FOnCACertificateFound = new TSBCACertificateFoundEvent();
    protected TSBAfterCRLUseEvent FOnAfterCRLUse = new TSBAfterCRLUseEvent();
    protected TSBAfterOCSPResponseUseEvent FOnAfterOCSPResponseUse = new TSBAfterOCSPResponseUseEvent();
    protected TSBCertificateValidatorCRLErrorEvent FOnCRLError = new TSBCertificateValidatorCRLErrorEvent();
    protected ArrayList FKnownCRLs;
    protected TElMemoryCRLStorage FUsedCRLs;
    protected ArrayList FCRLRetrievers;
    protected boolean FLookupCRLByNameIfDPNotPresent;
    protected TElCRLManager FCRLManager;

    protected final String retrieveCRLs(TElX509Certificate certificate, TElX509Certificate issuer, TElCustomCRLStorage storage, Date validationTime, int[] reason) {
        try {
            String result;
            String lastContacted;
            int distCount;
            int lastIndex;
            TElDistributionPoint dp2;
            TElCustomCRLStorage crlStorage = new TElMemoryCRLStorage();
            TElDistributionPoint distributionPoint = new TElDistributionPoint();
            try {
                result = "";
                lastContacted = "";
                boolean success = false;
                boolean freeCRL = false;
                // The distribution point list is read only when bit 0x1000 of the included
                // extensions is set. Otherwise only the implicit point, if enabled, is tried.
                if ((certificate.getExtensions().getIncluded() & 0x1000) == 0) {
                    distCount = 0;
                } else
                    distCount = certificate.getExtensions().getCRLDistributionPoints().getCount();
                // Example: two listed points with implicit lookup enabled gives lastIndex 2, so
                // indices 0 and 1 are the certificate's own and 2 is the implicit one.
                lastIndex = distCount - 1;
                // the implicit distribution point is processed after the certificate's own ones
                if ((FLookupCRLByNameIfDPNotPresent)) {
                    setupImplicitDP(certificate, distributionPoint);
                    lastIndex++;
                }
                // i starts at -1 and is incremented at the top, so the loop body sees i =
                // 0..lastIndex.
                int i = -1;
                while (i < lastIndex) {
                    i++;
                    TElX509CertificateValidatorLogger logger = getDefaultLogger();
                    String[] msg = new String[1];
                    system.fpc_initialize_array_unicodestring(msg, 0);
                    msg[0] = "";
                    system.fpc_unicodestr_concat(msg, "Processing distribution point #", SBStrUtils.intToStr((i + 1)));
                    logger.addLogEntry(msg[0]);

                    String ap = result;
                    boolean retrieved = false;
                    // The implicit point sits at index distCount and is used only if no earlier
                    // point succeeded. The certificate's own points are all processed, even after
                    // a success.
                    if (distCount <= i) {
                        if (success)
                            break;
                        dp2 = distributionPoint;
                    } else {
                        dp2 = certificate.getExtensions().getCRLDistributionPoints().getDistributionPoint(i);
                    }
                    if (dp2 != null) {
                        TElGeneralNames names;

                        // Name takes precedence over CRLIssuer. A point with neither is logged and
                        // yields no CRL.
                        if ((dp2.getName() != null) && dp2.getName().getCount() > 0)
                            names = dp2.getName();
                        else if ((dp2.getCRLIssuer() != null) && dp2.getCRLIssuer().getCount() > 0)
                            names = dp2.getCRLIssuer();
                        else
                            names = null;

                        if (names == null) {
                            getDefaultLogger().addLogEntry("Unsupported/disabled CRL source");
                        } else {
                            int j = 0;
                            while (names.getCount() > j) {
                                TElGeneralName name = names.getName(j);
                                if (name == null)
                                    continue;

                                getDefaultLogger().addLogEntry("Looking for the CRL in the cache");
                                TElAbstractCRL crl = null;
                                // Expired entries are purged before lookup, so the cache search
                                // sees only current entries.
                                FCRLManager.purgeExpiredCRLs();
                                crl = findMatchingCRL(certificate, dp2, FCRLManager.getCRLCache(), validationTime);
                                // FUsedCRLs is searched only when the manager's cache is disabled.
                                if ((crl == null) && !FCRLManager.getCRLCache().getEnabled())
                                    crl = findMatchingCRL(certificate, dp2, FUsedCRLs, validationTime);

                                if (crl == null) {
                                    // Known storages are searched in list order, k = 0..sc, and
                                    // the first match wins. An empty list skips the search.
                                    int sc = FKnownCRLs.getCount() - 1;
                                    if (sc >= 0) {
                                        int k = -1;
                                        while (true) {
                                            k++;
                                            crl = findMatchingCRL(certificate, dp2, (TElCustomCRLStorage) FKnownCRLs.getItem(k), validationTime);
                                            if ((crl != null) || (sc <= k))
                                                break;
                                        }
                                    }
                                }

                                // A cached CRL counts only if its NextUpdate is not before
                                // validationTime. A stale match falls through to retrieval from
                                // the access point.
                                if ((crl != null) && crl.getNextUpdate().compareTo(validationTime) >= 0) {
                                    // CRL has been found in cache
                                    getDefaultLogger().addLogEntry("CRL found in the cache");
                                    storage.add(crl);
                                    // A cache hit leaves ap at the previous result rather than the
                                    // name's access point.
                                    ap = result;
                                    retrieved = true;
                                    success = true;
                                    break;
                                }

                                switch ((name.getNameType().fpcOrdinal())) {
                                    case 2: { // directory name
                                        TElRDNConverter conv = new TElRDNConverter();
                                        // The directory name becomes a comma-separated DN string
                                        // with no leading separator, used as the access point.
                                        conv.setSeparator(",");
                                        conv.setInsertSeparatorPrefix(false);
                                        try {
                                            ap = conv.saveToDNString(name.getDirectoryName());
                                        } finally {
                                            Object[] os = {conv};
                                            SBUtils.freeAndNil(os);
                                        }
                                    } break;
                                    case 4: { // URI
                                        ap = name.getUniformResourceIdentifier();
                                    } break;
                                    default: {
                                        TElX509CertificateValidatorLogger apLogger = getDefaultLogger();
                                        String[] apMsg = new String[1];
                                        system.fpc_initialize_array_unicodestring(apMsg, 0);
                                        apMsg[0] = "";
                                        system.fpc_unicodestr_concat(apMsg, "No suitable CRL found in the cache, using access point: ", "");
                                        apLogger.addLogEntry(apMsg[0]);
                                        ap = "";
                                    } break;
                                }

                                // A name whose type is neither directory nor URI yields an empty
                                // access point and is skipped without contacting any retriever.
                                if ((ap == null ? 0 : ap.length()) == 0) {
                                    j++;
                                    lastContacted = ap;
                                    continue;
                                }

                                // getCRLRetriever's retriever is passed to the event, which may
                                // replace it or return null to skip the access point. Only the
                                // originally obtained retriever is handed to FCRLRetrievers in the
                                // finally block, whatever the event chose.
                                TElCustomCRLRetriever crlRetriever = getCRLRetriever(name.getNameType(), ap);
                                try {
                                    TElCustomCRLRetriever[] triggerArg_1 = new TElCustomCRLRetriever[1];
                                    triggerArg_1[0] = crlRetriever;
                                    triggerBeforeCRLRetrieverUse(certificate, issuer, name.getNameType(), ap, triggerArg_1);
                                    TElCustomCRLRetriever retriever = triggerArg_1[0];

                                    if (retriever != null) {
                                        TElX509CertificateValidatorLogger retrLogger = getDefaultLogger();
                                        String[] retrMsg = new String[1];
                                        system.fpc_initialize_array_unicodestring(retrMsg, 0);
                                        retrMsg[0] = "";
                                        system.fpc_unicodestr_concat(retrMsg, "Retrieving CRL from ", ap);
                                        retrLogger.addLogEntry(retrMsg[0]);
                                        try {
                                            crl = retriever.getCRL(certificate, issuer, name.getNameType(), ap);
                                            // A downloaded CRL that has already expired at
                                            // validationTime is freed and treated as not obtained.
                                            if ((crl != null) && (crl.getNextUpdate().compareTo(validationTime) < 0)) {
                                                Object[] os = {crl};
                                                SBUtils.freeAndNil(os);
                                                crl = (TElAbstractCRL) os[0];
                                            }

                                            if (crl == null)
                                                freeCRL = false;
                                            else
                                                freeCRL = true;
                                        } catch (Exception e) {
                                            // Exceptions the default handler claims are rethrown.
                                            // Any other exception is logged, reported through the
                                            // CRL error event and treated as a failed retrieval
                                            // for this name.
                                            if (SBUtils.defaultExceptionHandler(e))
                                                throw e;
                                            TElX509CertificateValidatorLogger errLogger = getDefaultLogger();
                                            String[] errMsg = new String[1];
                                            system.fpc_initialize_array_unicodestring(errMsg, 0);
                                            errMsg[0] = "";
                                            system.fpc_unicodestr_concat(errMsg, "Failed to retrieve CRL: ", e.getMessage());
                                            errLogger.addLogEntry(errMsg[0]);
                                            triggerCRLError(certificate, ap, retriever, 1003);
                                            // Bit 0x80 is ORed into the caller's reason on every
                                            // failed retrieval. Earlier bits are kept.
                                            reason[0] = reason[0] | 0x80;
                                            crl = null;
                                        }
                                    } else {
                                        getDefaultLogger().addLogEntry("Access point type not supported/disabled");
                                        triggerCRLError(certificate, ap, null, 1002);
                                        reason[0] = reason[0] | 0x80;
                                        crl = null;
                                    }
                                } finally {
                                    if (crlRetriever != null)
                                        FCRLRetrievers.add_2(crlRetriever);
                                }

                                // A fresh CRL goes to the manager's cache and to the caller's
                                // storage, then stops the scan of this point's names.
                                if (crl != null) {
                                    getDefaultLogger().addLogEntry("CRL obtained");
                                    triggerCRLRetrieved(certificate, issuer, name.getNameType(), ap, crl);
                                    FCRLManager.getCRLCache().add(crl);
                                    storage.add(crl);
                                    if (freeCRL) {
                                        Object[] os = {crl};
                                        SBUtils.freeAndNil(os);
                                        freeCRL = false;
                                    }
                                    lastContacted = ap;
                                    retrieved = true;
                                    success = true;
                                    break;
                                }

                                // A failed name clears result, so a later failure leaves ap empty
                                // after the loop.
                                result = "";
                                j++;
                                lastContacted = ap;
                            }

                            if (!retrieved)
                                ap = result;

                            // The mandatory check applies only to the certificate's own
                            // distribution points (i < distCount), so a failed implicit point
                            // never throws. When it does throw, the finally block still frees the
                            // temporary storage and distribution point.
                            if (!retrieved && getMandatoryCRLCheck() && (distCount > i)) {
                                triggerCRLError(certificate, "", null, 1004);
                                String[] failMsg = new String[1];
                                system.fpc_initialize_array_unicodestring(failMsg, 0);
                                failMsg[0] = "";
                                system.fpc_unicodestr_concat(failMsg, "CRL Retrieval failed from ", lastContacted);
                                throw new EElValidationFailedInternalError(1004, failMsg[0]);
                            }
                        }
                    }

                    // result carries the access point of the latest processed point. A cache hit
                    // keeps the previous value and a point with no successful name ends up as "",
                    // so the return value reflects the last point only.
                    result = ap;
                }

                // The CRL-needed event runs only if the caller's storage holds no CRL after all
                // points, counting any it held on entry. The handler may swap the temporary
                // storage, and whichever one is present afterwards is freed in finally.
                if (storage.getCount() == 0) {
                    TElCustomCRLStorage[] triggerArg_2 = new TElCustomCRLStorage[1];
                    triggerArg_2[0] = crlStorage;
                    triggerCRLNeeded(certificate, issuer, triggerArg_2);
                    crlStorage = triggerArg_2[0];
                    int count = crlStorage.getCount() - 1;
                    if (count >= 0) {
                        int l = -1;
                        while (true) {
                            l++;
                            storage.add(crlStorage.getCRL(l));
                            if (count <= l)
                                break;
                        }
                    }
                }
            } finally {
                // The temporary storage and implicit distribution point are freed on every exit
                // path.
                Object[] os = {crlStorage};
                SBUtils.freeAndNil(os);
                Object[] os1 = {distributionPoint};
                SBUtils.freeAndNil(os1);
            }

            return result;
        } catch (Throwable $ex) {
            throw rethrow$($ex);
        }
    }

    /**
     * Returns true if the generic validation parameters or any revocation setting differ from
     * those recorded in result. The revocation preference is compared by ordinal.
     */
    protected final boolean revocationBasedValidationParametersChanged(TElX509CertificateValidationResult result) {
        return validationParametersChanged(result) || (result.getCheckCRL() != getCheckCRL()) || (result.getCheckOCSP() != getCheckOCSP()) || (result.getIgnoreBadOCSPChains() != getIgnoreBadOCSPChains()) || (result.getMandatoryCRLCheck() != getMandatoryCRLCheck()) || (result.getMandatoryOCSPCheck() != getMandatoryOCSPCheck()) || (result.getMandatoryRevocationCheck() != getMandatoryRevocationCheck()) || (result.getForceRevocationCheckForRoot() != getForceRevocationCheckForRoot()) || (result.getOfflineMode() != getOfflineMode()) || (result.getRevocationCheckPreference().fpcOrdinal() != getRevocationCheckPreference().fpcOrdinal());
    }

    /**
     * Builds the implicit distribution point. Name 0 is the issuer's directory name and the issuer
     * alternative names follow at 1..n. Example: two alternative names give three names.
     */
    protected final void setupImplicitDP(TElX509Certificate cert, TElDistributionPoint distributionPoint) {

        distributionPoint.setIncluded((short) 1);
        distributionPoint.getName().clear();
        distributionPoint.getName().add();
        distributionPoint.getName().getName(0).setNameType(TSBGeneralName.gnDirectoryName);
        distributionPoint.getName().getName(0).getDirectoryName().assign(cert.getIssuerRDN());

        // issuer alternative names are added after the issuer's directory name
        if ((cert.getExtensions().getIncluded() & 0x80) == 0x80) {
            int i = cert.getExtensions().getIssuerAlternativeName().getContent().getCount() - 1;
            if (i >= 0) {
                int j = -1;
                while (true) {
                    j++;
                    distributionPoint.getName().add();
                    distributionPoint.getName().getName((j + 1)).assign(cert.getExtensions().getIssuerAlternativeName().getContent().getName(j));
                    if (i <= j)
                        break;
                }
            }
        }

    }

    protected void triggerAfterCRLUse(TElX509Certificate certificate, TElX509Certificate issuer, TElAbstractCRL crl) {
        // Each trigger copies the handler to a local and invokes it only when a method is
        // assigned. With no handler these are no-ops.
        TSBAfterCRLUseEvent tmpHandler = FOnAfterCRLUse;
        if (tmpHandler.method.code != null)
            tmpHandler.invoke(this, certificate, issuer, crl);

    }

    protected void triggerAfterOCSPResponseUse(TElX509Certificate certificate, TElX509Certificate issuer, TElOCSPResponse response) {
        TSBAfterOCSPResponseUseEvent tmpHandler = FOnAfterOCSPResponseUse;
        if (tmpHandler.method.code != null)
            tmpHandler.invoke(this, certificate, issuer, response);

    }

    /**
     * The handler may change validity, reason and doContinue. The values are copied into the
     * params object and written back through the arrays and a deep copy afterwards.
     */
    protected void triggerAfterProcessing(TElX509Certificate certificate, TSBCertificateValidity[] validity, int[] reason, TSBBoolean doContinue) {
        TSBAfterCertificateProcessingEvent tmpHandler = FOnAfterCertificateProcessing;
        if (tmpHandler.method.code != null) {
            TElAfterCertificateProcessingEventParams eventParams = new TElAfterCertificateProcessingEventParams();
            try {
                eventParams.Validity = validity[0];
                eventParams.Reason = reason[0];
                eventParams.DoContinue = TSBBoolean.assign(doContinue);
                FOnAfterCertificateProcessing.invoke(this, certificate, eventParams);
                validity[0] = eventParams.Validity;
                reason[0] = eventParams.Reason;
                TSBBoolean.assign(eventParams.DoContinue).fpcDeepCopy(doContinue);
            } finally {
                Object[] os = {eventParams};
                SBUtils.freeAndNil(os);
            }
        }
    }

    protected void triggerAfterValidation(TElX509Certificate cert, TElX509Certificate issuer, TSBCertificateValidity[] validity, int[] reason, TSBBoolean doContinue) {
        TSBAfterCertificateValidationEvent tmpHandler = FOnAfterCertificateValidation;
        if (tmpHandler.method.code != null) {
            TElAfterCertificateValidationEventParams eventParams = new TElAfterCertificateValidationEventParams();
            try {
                eventParams.Validity = validity[0];
                eventParams.Reason = reason[0];
                eventParams.DoContinue = TSBBoolean.assign(doContinue);
                FOnAfterCertificateValidation.invoke(this, cert, issuer, eventParams);
                validity[0] = eventParams.Validity;
                reason[0] = eventParams.Reason;
                TSBBoolean.assign(eventParams.DoContinue).fpcDeepCopy(doContinue);
            } finally {
                Object[] os = {eventParams};
                SBUtils.freeAndNil(os);
            }
        }
    }

    /**
     * The handler's return value replaces the retriever and may be null. Without a handler the
     * retriever is left as passed.
     */
    protected void triggerBeforeCRLRetrieverUse(TElX509Certificate cert, TElX509Certificate issuer, TSBGeneralName GN, String accessPoint, TElCustomCRLRetriever[] crlRetriever) {
        TSBBeforeCRLRetrieverUseEvent tmpHandler = FOnBeforeCRLRetrieverUse;
        if (tmpHandler.method.code != null)
            crlRetriever[0] = tmpHandler.invoke(this, cert, issuer, GN, accessPoint, crlRetriever[0]);

    }

    /**
     * With no handler retriever[0] keeps whatever the caller put there.
     */
    protected void triggerBeforeCertificateRetrieverUse(TElX509Certificate cert, TSBGeneralName GN, String accessPoint, TElCustomCertificateRetriever[] retriever) {
        TSBBeforeCertificateRetrieverUseEvent tmpHandler = FOnBeforeCertificateRetrieverUse;
        if (tmpHandler.method.code != null)
            retriever[0] = tmpHandler.invoke(this, cert, GN, accessPoint);

    }

    protected void triggerBeforeOCSPClientUse(TElX509Certificate certificate, TElX509Certificate issuer, String accessPoint, TElOCSPClient[] client) {
        TSBBeforeOCSPClientUseEvent tmpHandler = FOnBeforeOCSPClientUse;
        if (tmpHandler.method.code != null)
            client[0] = tmpHandler.invoke(this, certificate, issuer, accessPoint, client[0]);

    }

    protected void triggerBeforeProcessing(TElX509Certificate certificate, TSBCertificateValidity validity, int reason) {
        TSBBeforeCertificateProcessingEvent tmpHandler = FOnBeforeCertificateProcessing;
        if (tmpHandler.method.code != null)
            tmpHandler.invoke(this, certificate, validity, reason);

    }

    protected void triggerBeforeValidation(TElX509Certificate cert, TElX509Certificate issuer) {
        TSBBeforeCertificateValidationEvent tmpHandler = FOnBeforeCertificateValidation;
        if (tmpHandler.method.code != null)
            tmpHandler.invoke(this, cert, issuer);

    }

    /**
     * processed defaults to true, so with no handler the found CA certificate counts as processed.
     */
    protected boolean triggerCACertificateFound(TElX509Certificate cert, TElX509Certificate caCert, boolean trusted) {
        TSBBoolean processed = new TSBBoolean();
        TSBBoolean.assign(true).fpcDeepCopy(processed);
        TSBCACertificateFoundEvent tmpHandler = FOnCACertificateFound;
        if (tmpHandler.method.code != null)
            tmpHandler.invoke(this, cert, caCert, trusted, processed);

        return TSBBoolean.assign(processed);
    }

    protected void triggerCACertificateNeeded(TElX509Certificate certificate, TElX509Certificate[] caCert) {
        // Reset first so the caller sees null when no handler is assigned.
        caCert[0] = null;
        TSBCACertificateNeededEvent tmpHandler = FOnCACertificateNeeded;
        if (tmpHandler.method.code != null)
            caCert[0] = tmpHandler.invoke(this, certificate);

    }

    protected void triggerCACertificateRetrieved(TElX509Certificate certificate, TSBGeneralName GN, String accessPoint, TElX509Certificate caCert) {
        TSBCACertificateRetrievedEvent tmpHandler = FOnCACertificateRetrieved;
        if (tmpHandler.method.code != null)
            tmpHandler.invoke(this, certificate, GN, accessPoint, caCert);

    }

    protected void triggerCRLError(TElX509Certificate certificate, String crlAccessPoint, TElCustomCRLRetriever retriever, int errorCode) {
        TSBCertificateValidatorCRLErrorEvent tmpHandler = FOnCRLError;
        if (tmpHandler.method.code != null)
            tmpHandler.invoke(this, certificate, crlAccessPoint, retriever, errorCode);

    }
}
