package ObnoRix.Base;

import java.util.ArrayList;

/**
 * Certificate validator settings: accessor and mutator methods for the
 * configuration flags, logger, cache and revocation options, and the event
 * handlers, each event copied through a deep-copy call.
 */
public class TElX509CertificateValidator extends TSBBaseObject {
    protected boolean FCheckStrongAlgorithmForTrusted;
    protected boolean FIgnoreSystemTrust;
    protected boolean FUseSystemStorages;
    /**
     * Each event field is created with the object and is only ever filled by copying, never
     * reassigned in this class. The event getters therefore never read null from these fields.
     */
    protected TSBCACertificateRetrievedEvent FOnCACertificateRetrieved =
            new TSBCACertificateRetrievedEvent();
    protected TSBCRLRetrievedEvent FOnCRLRetrieved = new TSBCRLRetrievedEvent();
    protected TSBCRLNeededEvent FOnCRLNeeded = new TSBCRLNeededEvent();
    protected TSBBeforeCertificateRetrieverUseEvent FOnBeforeCertificateRetrieverUse =
            new TSBBeforeCertificateRetrieverUseEvent();
    protected TSBBeforeCRLRetrieverUseEvent FOnBeforeCRLRetrieverUse = new TSBBeforeCRLRetrieverUseEvent();
    protected TSBBeforeOCSPClientUseEvent FOnBeforeOCSPClientUse =
            new TSBBeforeOCSPClientUseEvent();
    protected TSBBeforeCertificateProcessingEvent FOnBeforeCertificateProcessing =
            new TSBBeforeCertificateProcessingEvent();
    protected TSBAfterCertificateProcessingEvent FOnAfterCertificateProcessing =
            new TSBAfterCertificateProcessingEvent();
    protected TSBBeforeCertificateValidationEvent FOnBeforeCertificateValidation =
            new TSBBeforeCertificateValidationEvent();
    protected TSBAfterCertificateValidationEvent FOnAfterCertificateValidation =
            new TSBAfterCertificateValidationEvent();
    protected TSBCACertificateNeededEvent FOnCACertificateNeeded =
            new TSBCACertificateNeededEvent();
    protected TSBCACertificateFoundEvent FOnCACertificateFound =
            new TSBCACertificateFoundEvent();
    protected TSBAfterCRLUseEvent FOnAfterCRLUse = new TSBAfterCRLUseEvent();
    protected TSBAfterOCSPResponseUseEvent FOnAfterOCSPResponseUse =
            new TSBAfterOCSPResponseUseEvent();
    protected TSBOCSPResponseSignerValidEvent FOnOCSPResponseSignerValid =
            new TSBOCSPResponseSignerValidEvent();
    protected TSBCertificateValidatorCRLErrorEvent FOnCRLError = new TSBCertificateValidatorCRLErrorEvent();
    protected TSBCertificateValidatorOCSPErrorEvent FOnOCSPError =
            new TSBCertificateValidatorOCSPErrorEvent();
    protected TSBCertificateFoundInCacheEvent FOnCertificateFoundInCache =
            new TSBCertificateFoundInCacheEvent();
    protected TElMemoryCertStorage FUsedCertificates;
    protected TElMemoryCRLStorage FUsedCRLs;
    protected ArrayList FUsedOCSPResponses;
    protected boolean FCheckCRL;
    protected boolean FCheckOCSP;
    protected boolean FMandatoryCRLCheck;
    protected boolean FMandatoryOCSPCheck;
    protected boolean FMandatoryRevocationCheck;
    protected boolean FCheckValidityPeriodForTrusted;
    protected boolean FIgnoreCAKeyUsage;
    protected boolean FIgnoreCABasicConstraints;
    protected boolean FIgnoreCANameConstraints;
    protected boolean FIgnoreRevocationKeyUsage;
    protected boolean FIgnoreSSLKeyUsage;
    protected boolean FIgnoreBadOCSPChains;
    protected TSBWeakAlgorithmHandlingMode FWeakAlgorithmHandlingMode;
    protected boolean FValidateInvalidCertificates;
    protected boolean FForceCompleteChainValidationForTrusted;
    protected boolean FForceRevocationCheckForRoot;
    protected boolean FOfflineMode;
    protected TSBX509RevocationCheckPreference FRevocationCheckPreference;
    protected boolean FLookupCRLByNameIfDPNotPresent;
    protected int FRevocationMomentGracePeriod;
    protected boolean FImplicitlyTrustSelfSignedCertificates;
    protected boolean FPromoteLongOCSPResponses;
    protected boolean FSkipSubjectNameIfAltNameExists;
    protected TElX509CertificateValidatorLogger FLogger;
    protected TElX509CertificateValidatorLogger FInternalLogger;
    protected int FCacheValidityTime;
    protected boolean FCacheValidationResults;
    protected int FMaxValidationTime;
    protected TSBX509CrossCertificationValidationStrategy FCrossCertificationValidationStrategy;
    protected TElJavaCertStorage FAndroidStorage;

    /**
     * Sets nothing, so the options keep Java defaults: false for every flag, 0 for every int, and
     * null for every reference without an initializer. Only the event fields start out holding
     * fresh handler objects.
     */
    public TElX509CertificateValidator() {}

    public TSBX509CrossCertificationValidationStrategy getCrossCertificationValidationStrategy() {
        TSBX509CrossCertificationValidationStrategy csvsOptimistic = TSBX509CrossCertificationValidationStrategy.csvsOptimistic;
        // The field has no initializer and the empty constructor leaves it unset, so this returns
        // null until the setter has been called.
        return FCrossCertificationValidationStrategy;
    }

    public boolean getImplicitlyTrustSelfSignedCertificates() {
        return FImplicitlyTrustSelfSignedCertificates;
    }

    public boolean getLookupCRLByNameIfDPNotPresent() {
        return FLookupCRLByNameIfDPNotPresent;
    }

    public int getMaxValidationTime() {
        return FMaxValidationTime;
    }

    public boolean getPromoteLongOCSPResponses() {
        return FPromoteLongOCSPResponses;
    }

    public int getRevocationMomentGracePeriod() {
        return FRevocationMomentGracePeriod;
    }

    public boolean getSkipSubjectNameIfAltNameExists() {
        return FSkipSubjectNameIfAltNameExists;
    }

    /**
     * This class has no setter for the internal logger and nothing here assigns the field, so this
     * returns whatever the field holds.
     */
    public TElX509CertificateValidatorLogger getInternalLogger() {
        return FInternalLogger;
    }

    public TElX509CertificateValidatorLogger getLogger() {
        return FLogger;
    }

    /**
     * Returns the stored object itself, not a copy, unlike the event getters, so changes made
     * through it reach this validator. The field has no initializer and this class never assigns
     * it. The same holds for the used OCSP responses and used certificates.
     */
    public TElMemoryCRLStorage getUsedCRLs() {
        return FUsedCRLs;
    }

    /**
     * The list is raw, so its declaration fixes no element type and readers must cast each
     * element.
     */
    public ArrayList getUsedOCSPResponses() {
        return FUsedOCSPResponses;
    }

    public TElMemoryCertStorage getUsedCertificates() {
        return FUsedCertificates;
    }

    /**
     * Returned exactly as stored; this class offers no setter for it.
     */
    public TElJavaCertStorage getAndroidStorage() {
        return FAndroidStorage;
    }

    public boolean getCacheValidationResults() {
        return FCacheValidationResults;
    }

    public int getCacheValidityTime() {
        return FCacheValidityTime;
    }

    public boolean getCheckCRL() {
        return FCheckCRL;
    }

    public boolean getCheckOCSP() {
        return FCheckOCSP;
    }

    public boolean getCheckStrongAlgorithmForTrusted() {
        return FCheckStrongAlgorithmForTrusted;
    }

    public boolean getCheckValidityPeriodForTrusted() {
        return FCheckValidityPeriodForTrusted;
    }

    public boolean getForceCompleteChainValidationForTrusted() {
        return FForceCompleteChainValidationForTrusted;
    }

    public boolean getForceRevocationCheckForRoot() {
        return FForceRevocationCheckForRoot;
    }

    public boolean getIgnoreBadOCSPChains() {
        return FIgnoreBadOCSPChains;
    }

    public boolean getIgnoreCABasicConstraints() {
        return FIgnoreCABasicConstraints;
    }

    public boolean getIgnoreCAKeyUsage() {
        return FIgnoreCAKeyUsage;
    }

    public boolean getIgnoreCANameConstraints() {
        return FIgnoreCANameConstraints;
    }

    public boolean getIgnoreRevocationKeyUsage() {
        return FIgnoreRevocationKeyUsage;
    }

    public boolean getIgnoreSSLKeyUsage() {
        return FIgnoreSSLKeyUsage;
    }

    public boolean getIgnoreSystemTrust() {
        return FIgnoreSystemTrust;
    }

    public boolean getMandatoryCRLCheck() {
        return FMandatoryCRLCheck;
    }

    public boolean getMandatoryOCSPCheck() {
        return FMandatoryOCSPCheck;
    }

    public boolean getMandatoryRevocationCheck() {
        return FMandatoryRevocationCheck;
    }

    public boolean getOfflineMode() {
        return FOfflineMode;
    }

    public TSBAfterCRLUseEvent getOnAfterCRLUse() {
        TSBAfterCRLUseEvent tempHandler = new TSBAfterCRLUseEvent();
        // Copies the stored handler into a new object, so the caller gets a snapshot. Changing the
        // returned handler does not change this validator until it is passed back through the
        // matching setter. Every event getter below works the same way.
        FOnAfterCRLUse.fpcDeepCopy(tempHandler);
        return tempHandler;
    }

    public TSBAfterCertificateProcessingEvent getOnAfterCertificateProcessing() {
        TSBAfterCertificateProcessingEvent tempHandler = new TSBAfterCertificateProcessingEvent();
        FOnAfterCertificateProcessing.fpcDeepCopy(tempHandler);
        return tempHandler;
    }

    public TSBAfterCertificateValidationEvent getOnAfterCertificateValidation() {
        TSBAfterCertificateValidationEvent tempHandler = new TSBAfterCertificateValidationEvent();
        FOnAfterCertificateValidation.fpcDeepCopy(tempHandler);
        return tempHandler;
    }

    public TSBAfterOCSPResponseUseEvent getOnAfterOCSPResponseUse() {
        TSBAfterOCSPResponseUseEvent tempHandler = new TSBAfterOCSPResponseUseEvent();
        FOnAfterOCSPResponseUse.fpcDeepCopy(tempHandler);
        return tempHandler;
    }

    public TSBBeforeCRLRetrieverUseEvent getOnBeforeCRLRetrieverUse() {
        TSBBeforeCRLRetrieverUseEvent tempHandler =
                new TSBBeforeCRLRetrieverUseEvent();
        FOnBeforeCRLRetrieverUse.fpcDeepCopy(tempHandler);
        return tempHandler;
    }

    public TSBBeforeCertificateProcessingEvent getOnBeforeCertificateProcessing() {
        TSBBeforeCertificateProcessingEvent tempHandler =
                new TSBBeforeCertificateProcessingEvent();
        FOnBeforeCertificateProcessing.fpcDeepCopy(tempHandler);
        return tempHandler;
    }

    public TSBBeforeCertificateRetrieverUseEvent getOnBeforeCertificateRetrieverUse() {
        TSBBeforeCertificateRetrieverUseEvent tempHandler =
                new TSBBeforeCertificateRetrieverUseEvent();
        FOnBeforeCertificateRetrieverUse.fpcDeepCopy(tempHandler);
        return tempHandler;
    }

    public TSBBeforeCertificateValidationEvent getOnBeforeCertificateValidation() {
        TSBBeforeCertificateValidationEvent tempHandler =
                new TSBBeforeCertificateValidationEvent();
        FOnBeforeCertificateValidation.fpcDeepCopy(tempHandler);
        return tempHandler;
    }

    public TSBBeforeOCSPClientUseEvent getOnBeforeOCSPClientUse() {
        TSBBeforeOCSPClientUseEvent tempHandler = new TSBBeforeOCSPClientUseEvent();
        FOnBeforeOCSPClientUse.fpcDeepCopy(tempHandler);
        return tempHandler;
    }

    public TSBCACertificateFoundEvent getOnCACertificateFound() {
        TSBCACertificateFoundEvent tempHandler = new TSBCACertificateFoundEvent();
        FOnCACertificateFound.fpcDeepCopy(tempHandler);
        return tempHandler;
    }

    public TSBCACertificateNeededEvent getOnCACertificateNeeded() {
        TSBCACertificateNeededEvent tempHandler = new TSBCACertificateNeededEvent();
        FOnCACertificateNeeded.fpcDeepCopy(tempHandler);
        return tempHandler;
    }

    public TSBCACertificateRetrievedEvent getOnCACertificateRetrieved() {
        TSBCACertificateRetrievedEvent tempHandler = new TSBCACertificateRetrievedEvent();
        FOnCACertificateRetrieved.fpcDeepCopy(tempHandler);
        return tempHandler;
    }

    public TSBCertificateValidatorCRLErrorEvent getOnCRLError() {
        TSBCertificateValidatorCRLErrorEvent tempHandler =
                new TSBCertificateValidatorCRLErrorEvent();
        FOnCRLError.fpcDeepCopy(tempHandler);
        return tempHandler;
    }

    public TSBCRLNeededEvent getOnCRLNeeded() {
        TSBCRLNeededEvent tempHandler = new TSBCRLNeededEvent();
        FOnCRLNeeded.fpcDeepCopy(tempHandler);
        return tempHandler;
    }

    public TSBCRLRetrievedEvent getOnCRLRetrieved() {
        TSBCRLRetrievedEvent tempHandler = new TSBCRLRetrievedEvent();
        FOnCRLRetrieved.fpcDeepCopy(tempHandler);
        return tempHandler;
    }

    public TSBCertificateFoundInCacheEvent getOnCertificateFoundInCache() {
        TSBCertificateFoundInCacheEvent tempHandler = new TSBCertificateFoundInCacheEvent();
        FOnCertificateFoundInCache.fpcDeepCopy(tempHandler);
        return tempHandler;
    }

    public TSBCertificateValidatorOCSPErrorEvent getOnOCSPError() {
        TSBCertificateValidatorOCSPErrorEvent tempHandler =
                new TSBCertificateValidatorOCSPErrorEvent();
        FOnOCSPError.fpcDeepCopy(tempHandler);
        return tempHandler;
    }

    public TSBOCSPResponseSignerValidEvent getOnOCSPResponseSignerValid() {
        TSBOCSPResponseSignerValidEvent tempHandler =
                new TSBOCSPResponseSignerValidEvent();
        FOnOCSPResponseSignerValid.fpcDeepCopy(tempHandler);
        return tempHandler;
    }

    public TSBX509RevocationCheckPreference getRevocationCheckPreference() {
        TSBX509RevocationCheckPreference rcpPreferCRL = TSBX509RevocationCheckPreference.rcpPreferCRL;
        // Returns null until the setter has been called, like the cross-certification strategy.
        return FRevocationCheckPreference;
    }

    public boolean getUseSystemStorages() {
        return FUseSystemStorages;
    }

    public boolean getValidateInvalidCertificates() {
        return FValidateInvalidCertificates;
    }

    public TSBWeakAlgorithmHandlingMode getWeakAlgorithmHandlingMode() {
        TSBWeakAlgorithmHandlingMode wahIgnore = TSBWeakAlgorithmHandlingMode.wahIgnore;
        // Returns null until the setter has been called, like the cross-certification strategy.
        return FWeakAlgorithmHandlingMode;
    }

    public void setCrossCertificationValidationStrategy(
            TSBX509CrossCertificationValidationStrategy value) {
        // Stored as given; null is accepted and returns the getter to its starting value.
        FCrossCertificationValidationStrategy = value;
    }

    public void setImplicitlyTrustSelfSignedCertificates(boolean value) {
        FImplicitlyTrustSelfSignedCertificates = value;
    }

    public void setLookupCRLByNameIfDPNotPresent(boolean value) {
        FLookupCRLByNameIfDPNotPresent = value;
    }

    public void setMaxValidationTime(int value) {
        // Stored as given, with no range check, so negative values are kept. 0 is the starting
        // value.
        FMaxValidationTime = value;
    }

    public void setPromoteLongOCSPResponses(boolean value) {
        FPromoteLongOCSPResponses = value;
    }

    public void setRevocationMomentGracePeriod(int value) {
        // Stored as given, with no range check, so negative values are kept. 0 is the starting
        // value.
        FRevocationMomentGracePeriod = value;
    }

    public void setSkipSubjectNameIfAltNameExists(boolean value) {
        FSkipSubjectNameIfAltNameExists = value;
    }

    /**
     * Stores the reference as given, without copying. Null is accepted and clears the logger.
     */
    public void setLogger(TElX509CertificateValidatorLogger value) {
        FLogger = value;
    }

    public void setCacheValidationResults(boolean value) {
        FCacheValidationResults = value;
    }

    public void setCacheValidityTime(int value) {
        // Stored as given, with no range check, so negative values are kept. 0 is the starting
        // value.
        FCacheValidityTime = value;
    }

    public void setCheckCRL(boolean value) {
        FCheckCRL = value;
    }

    public void setCheckOCSP(boolean value) {
        FCheckOCSP = value;
    }

    public void setCheckStrongAlgorithmForTrusted(boolean value) {
        FCheckStrongAlgorithmForTrusted = value;
    }

    public void setCheckValidityPeriodForTrusted(boolean value) {
        FCheckValidityPeriodForTrusted = value;
    }

    public void setForceCompleteChainValidationForTrusted(boolean value) {
        FForceCompleteChainValidationForTrusted = value;
    }

    public void setForceRevocationCheckForRoot(boolean value) {
        FForceRevocationCheckForRoot = value;
    }

    public void setIgnoreBadOCSPChains(boolean value) {
        FIgnoreBadOCSPChains = value;
    }

    public void setIgnoreCABasicConstraints(boolean value) {
        FIgnoreCABasicConstraints = value;
    }

    public void setIgnoreCAKeyUsage(boolean value) {
        FIgnoreCAKeyUsage = value;
    }

    public void setIgnoreCANameConstraints(boolean value) {
        FIgnoreCANameConstraints = value;
    }

    public void setIgnoreRevocationKeyUsage(boolean value) {
        FIgnoreRevocationKeyUsage = value;
    }

    public void setIgnoreSSLKeyUsage(boolean value) {
        FIgnoreSSLKeyUsage = value;
    }

    public void setIgnoreSystemTrust(boolean value) {
        FIgnoreSystemTrust = value;
    }

    public void setMandatoryCRLCheck(boolean value) {
        FMandatoryCRLCheck = value;
    }

    public void setMandatoryOCSPCheck(boolean value) {
        FMandatoryOCSPCheck = value;
    }

    public void setMandatoryRevocationCheck(boolean value) {
        // Each flag setter is independent. Setting this does not change the CRL or OCSP flags,
        // mandatory or not.
        FMandatoryRevocationCheck = value;
    }

    public void setOfflineMode(boolean value) {
        FOfflineMode = value;
    }

    public void setOnAfterCRLUse(TSBAfterCRLUseEvent value) {
        // Copies from the argument into the handler this validator already holds, so the stored
        // object is never replaced. The caller may reuse or change its own object afterwards
        // without affecting this validator. A null argument throws NullPointerException before
        // anything is copied. Every event setter below follows the same rule.
        value.fpcDeepCopy(FOnAfterCRLUse);
    }

    public void setOnAfterCertificateProcessing(TSBAfterCertificateProcessingEvent value) {
        value.fpcDeepCopy(FOnAfterCertificateProcessing);
    }

    public void setOnAfterCertificateValidation(TSBAfterCertificateValidationEvent value) {
        value.fpcDeepCopy(FOnAfterCertificateValidation);
    }

    public void setOnAfterOCSPResponseUse(TSBAfterOCSPResponseUseEvent value) {
        value.fpcDeepCopy(FOnAfterOCSPResponseUse);
    }

    public void setOnBeforeCRLRetrieverUse(TSBBeforeCRLRetrieverUseEvent value) {
        value.fpcDeepCopy(FOnBeforeCRLRetrieverUse);
    }

    public void setOnBeforeCertificateProcessing(TSBBeforeCertificateProcessingEvent value) {
        value.fpcDeepCopy(FOnBeforeCertificateProcessing);
    }

    public void setOnBeforeCertificateRetrieverUse(TSBBeforeCertificateRetrieverUseEvent value) {
        value.fpcDeepCopy(FOnBeforeCertificateRetrieverUse);
    }

    public void setOnBeforeCertificateValidation(TSBBeforeCertificateValidationEvent value) {
        value.fpcDeepCopy(FOnBeforeCertificateValidation);
    }

    public void setOnBeforeOCSPClientUse(TSBBeforeOCSPClientUseEvent value) {
        value.fpcDeepCopy(FOnBeforeOCSPClientUse);
    }

    public void setOnCACertificateFound(TSBCACertificateFoundEvent value) {
        value.fpcDeepCopy(FOnCACertificateFound);
    }

    public void setOnCACertificateNeeded(TSBCACertificateNeededEvent value) {
        value.fpcDeepCopy(FOnCACertificateNeeded);
    }

    public void setOnCACertificateRetrieved(TSBCACertificateRetrievedEvent value) {
        value.fpcDeepCopy(FOnCACertificateRetrieved);
    }

    public void setOnCRLError(TSBCertificateValidatorCRLErrorEvent value) {
        value.fpcDeepCopy(FOnCRLError);
    }

    public void setOnCRLNeeded(TSBCRLNeededEvent value) {
        value.fpcDeepCopy(FOnCRLNeeded);
    }

    public void setOnCRLRetrieved(TSBCRLRetrievedEvent value) {
        value.fpcDeepCopy(FOnCRLRetrieved);
    }

    public void setOnCertificateFoundInCache(TSBCertificateFoundInCacheEvent value) {
        value.fpcDeepCopy(FOnCertificateFoundInCache);
    }

    public void setOnOCSPError(TSBCertificateValidatorOCSPErrorEvent value) {
        value.fpcDeepCopy(FOnOCSPError);
    }

    public void setOnOCSPResponseSignerValid(TSBOCSPResponseSignerValidEvent value) {
        value.fpcDeepCopy(FOnOCSPResponseSignerValid);
    }

    public void setRevocationCheckPreference(TSBX509RevocationCheckPreference value) {
        FRevocationCheckPreference = value;
    }

    public void setUseSystemStorages(boolean value) {
        FUseSystemStorages = value;
    }

    public void setValidateInvalidCertificates(boolean value) {
        FValidateInvalidCertificates = value;
    }

    public void setWeakAlgorithmHandlingMode(TSBWeakAlgorithmHandlingMode value) {
        FWeakAlgorithmHandlingMode = value;
    }

    public static void fpc_init_typed_consts_helper() {}

    // Rethrows any throwable without declaring it as a checked exception.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no ClassCastException occurs and the original
        // throwable, checked or not, propagates unchanged. The RuntimeException return type only
        // lets a caller write throw rethrow$(e), so the compiler treats that path as ending there.
        throw (T) thrown;
    }
}
