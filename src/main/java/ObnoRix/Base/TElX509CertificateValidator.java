package ObnoRix.Base;

import android.content.Context;
import java.util.Date;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElX509CertificateValidator extends TSBBaseObject
{
  // Hash algorithms that are accepted as strong
  static int[] internalValidate$$533$validateAlgorithm$$1338$StrongAlgos = new int[20];
  /**
   * The system certificate store, created on demand by initializeAndroidStorages and left null
   * when that fails. Every use in this class tolerates null: directly in checkIfTrusted and
   * findSignerCertificate, and through addCACertificates in findCA. Destroy frees it.
   */
  protected TElJavaCertStorage FAndroidStorage;
  /**
   * When true, the weak-algorithm check in internalValidate also runs for explicitly trusted
   * certificates. The constructor never assigns it, so it starts false.
   */
  protected boolean FCheckStrongAlgorithmForTrusted;
  /**
   * Set by validate and validateForSSL. findSignerCertificate and findCA use it to pick a cached
   * validation result that is still fresh at this moment.
   */
  protected Date FCurrentValidityMoment;
  /**
   * When true, certificates from the system store are still used as CA or signer candidates but
   * are not marked as trusted.
   */
  protected boolean FIgnoreSystemTrust;
  /**
   * The constructor turns this on only when the platform SDK level is 18 or higher. The store
   * itself is opened later, by initializeAndroidStorages.
   */
  protected boolean FUseSystemStorages;
  /** Tick count when the validation started. */
  protected int FValidationStart;
  /**
   * The event holders are created once and never replaced. Setters copy into them with
   * fpcDeepCopy, getters return copies, and each trigger method calls a handler only when its
   * method.code is non-null.
   */
  protected TSBCACertificateRetrievedEvent FOnCACertificateRetrieved = new TSBCACertificateRetrievedEvent();
  protected TSBCRLRetrievedEvent FOnCRLRetrieved = new TSBCRLRetrievedEvent();
  protected TSBCRLNeededEvent FOnCRLNeeded = new TSBCRLNeededEvent();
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
  protected TSBOCSPResponseSignerValidEvent FOnOCSPResponseSignerValid = new TSBOCSPResponseSignerValidEvent();
  protected TSBCertificateValidatorCRLErrorEvent FOnCRLError = new TSBCertificateValidatorCRLErrorEvent();
  protected TSBCertificateValidatorOCSPErrorEvent FOnOCSPError = new TSBCertificateValidatorOCSPErrorEvent();
  protected TSBCertificateFoundInCacheEvent FOnCertificateFoundInCache = new TSBCertificateFoundInCacheEvent();
  /**
   * Storages registered by addTrustedCertificates. A certificate found in any of them counts as
   * explicitly trusted, and CA candidates from them are added with the trusted flag.
   */
  protected ArrayList FTrustedCertificates;
  /**
   * Storages whose certificates make internalValidate mark a certificate invalid with reason bit
   * 0x800.
   */
  protected ArrayList FBlockedCertificates;
  /**
   * Storages searched for CA and CRL-signer candidates after the trusted ones; their certificates
   * are never marked trusted.
   */
  protected ArrayList FKnownCertificates;
  /**
   * CRL storages that retrieveCRLs searches when neither the CRL manager cache nor FUsedCRLs
   * yields a matching CRL.
   */
  protected ArrayList FKnownCRLs;
  /**
   * Copies made by addKnownOCSPResponses and owned by this list. performOCSPCheck searches them
   * before contacting any responder, and clearKnownOCSPResponses frees them.
   */
  protected ArrayList FKnownOCSPResponses;
  /** Certificates imported from the chains of the validated certificates. */
  protected TElMemoryCertStorage FChainCertificates;
  /** CA certificates supplied on request during the validation. */
  protected TElMemoryCertStorage FCachedCACertificates;
  /**
   * Each certificate processed during the run, added once. It is exposed through
   * getUsedCertificates and reset by clearUsedValidationInfo.
   */
  protected TElMemoryCertStorage FUsedCertificates;
  /**
   * CRLs met during the run. retrieveCRLs also searches this list for a matching CRL when the CRL
   * manager cache is disabled.
   */
  protected TElMemoryCRLStorage FUsedCRLs;
  /**
   * Copies of the OCSP responses used during the run, kept without duplicates by equalsTo and
   * freed by clearUsedValidationInfo.
   */
  protected ArrayList FUsedOCSPResponses;
  /**
   * Pool of CRL retrievers. getCRLRetriever removes a matching one while it is in use, and
   * retrieveCRLs adds it back afterwards. Retrievers that came from the shared manager are added
   * back too, so the pool grows with them.
   */
  protected ArrayList FCRLRetrievers;
  /**
   * Pool of OCSP clients, borrowed by getOCSPClient and returned by performOCSPCheck in the same
   * way as the CRL retrievers.
   */
  protected ArrayList FOCSPClients;
  /**
   * Pool of certificate retrievers, borrowed by getCertificateRetriever and returned by findCA
   * after each download attempt.
   */
  protected ArrayList FCertificateRetrievers;
  /**
   * Switches the CRL steps of the revocation check on or off. The constructor enables it.
   */
  protected boolean FCheckCRL;
  /**
   * Switches the OCSP steps of the revocation check on or off. The constructor enables it.
   */
  protected boolean FCheckOCSP;
  /** Whether CRL check is mandatory. */
  protected boolean FMandatoryCRLCheck;
  /** Whether OCSP check is mandatory. */
  protected boolean FMandatoryOCSPCheck;
  /** Whether revocation check is mandatory. */
  protected boolean FMandatoryRevocationCheck;
  /**
   * When false, explicitly trusted certificates skip the validity-period check.
   */
  protected boolean FCheckValidityPeriodForTrusted;
  /**
   * Disables the keyCertSign key usage test in validateCAExtensions.
   */
  protected boolean FIgnoreCAKeyUsage;
  /**
   * Disables the basic constraints test in validateCAExtensions.
   */
  protected boolean FIgnoreCABasicConstraints;
  /**
   * Disables the name constraints test in validateCAExtensions.
   */
  protected boolean FIgnoreCANameConstraints;
  /**
   * Disables the CRL-sign key usage check in validateCRL and the signer usage checks in
   * validateOCSP.
   */
  protected boolean FIgnoreRevocationKeyUsage;
  /**
   * Disables the key usage and extended key usage checks that validateForSSL runs after a host
   * name match.
   */
  protected boolean FIgnoreSSLKeyUsage;
  /**
   * Relaxes two of findMatchingOCSP's delegated-signer tests. The signer's issuer name no longer
   * has to match the issuer certificate, and the signer's extended key usage may list more than
   * one purpose.
   */
  protected boolean FIgnoreBadOCSPChains;
  /** Weak algorithm handling mode. */
  protected TSBWeakAlgorithmHandlingMode FWeakAlgorithmHandlingMode;
  /**
   * When true, checks go on for certificates already found invalid, so more reason bits can
   * accumulate. When false, an invalid result skips the remaining checks.
   */
  protected boolean FValidateInvalidCertificates;
  /**
   * When false, a trusted certificate whose period is OK or unchecked ends the chain walk instead
   * of going on to its CAs.
   */
  protected boolean FForceCompleteChainValidationForTrusted;
  /**
   * When true, self-signed certificates also go through the revocation check.
   */
  protected boolean FForceRevocationCheckForRoot;
  /**
   * Makes getCRLRetriever, getOCSPClient and getCertificateRetriever return null.
   * internalValidateWithOfflineMode can also switch it on for a single call.
   */
  protected boolean FOfflineMode;
  /**
   * Chooses the order of the revocation steps. Ordinal 2 runs both CRL and OCSP, 1 runs OCSP with
   * CRL as fallback, and 0 runs CRL with OCSP as fallback.
   */
  protected TSBX509RevocationCheckPreference FRevocationCheckPreference;
  /**
   * When true, retrieveCRLs adds an implicit distribution point built from the issuer names, and
   * performCRLCheck assumes a CRL source exists.
   */
  protected boolean FLookupCRLByNameIfDPNotPresent;
  /**
   * The three shared managers are taken with add-ref calls in the constructor and released in
   * Destroy. They supply retrievers and clients when the instance pools hold none that match.
   */
  protected TElCRLManager FCRLManager;
  protected TElOCSPClientManager FOCSPClientManager;
  protected TElCertificateRetrieverManager FCertRetrieverManager;
  /**
   * Tolerance in seconds that findMatchingOCSP applies around a response's thisUpdate. The default
   * is 60.
   */
  protected int FRevocationMomentGracePeriod;
  /**
   * When true, internalValidate promotes a self-signed certificate whose result has ordinal 1 to
   * cvOk.
   */
  protected boolean FImplicitlyTrustSelfSignedCertificates;
  /**
   * When true, performOCSPCheck parses the raw reply bytes instead of copying the client's parsed
   * response.
   */
  protected boolean FPromoteLongOCSPResponses;
  /**
   * When true and the certificate has a subject alternative name extension, validateForSSL never
   * falls back to the subject common name.
   */
  protected boolean FSkipSubjectNameIfAltNameExists;
  /**
   * May be null. getDefaultLogger then uses FInternalLogger, which this instance owns and Destroy
   * frees.
   */
  protected TElX509CertificateValidatorLogger FLogger;
  protected TElX509CertificateValidatorLogger FInternalLogger;
  /**
   * Milliseconds a cached validation result stays usable. The default of 300000 is five minutes.
   */
  protected int FCacheValidityTime;
  /**
   * When true, internalValidate consults the certificate cache and records results in it.
   */
  protected boolean FCacheValidationResults;
  /**
   * Time limit in milliseconds for one validation call. Zero, the default, disables it.
   */
  protected int FMaxValidationTime;
  /**
   * Controls how results from several CAs are combined. filterResults, findCA and the termination
   * rules in internalValidate all read it.
   */
  protected TSBX509CrossCertificationValidationStrategy FCrossCertificationValidationStrategy;
  /**
   * Context handed to the system store by initializeAndroidStorages. It is null when the
   * no-argument constructor is used.
   */
  protected Context FCtx;

  /**
   * Adds every certificate in CAStorage that isIssuerCertificate accepts as an issuer of
   * SearchState.Certificate to SearchState.Res, with the given trust flag. All matches are added,
   * not only the first. A null storage adds nothing, and neither does a self-signed searched
   * certificate, which therefore never gets CA candidates from here.
   */
  public static final void $findCA$1669$addCACertificates($SBCertValidator$$_fpc_nestedvars$503 SearchState, TElCustomCertStorage CAStorage, boolean Trusted)
  {
    int I = 0;
    if ((CAStorage == null) || SearchState.Certificate.getSelfSigned()) {
      return;
    }
    for (I = 0; I <= CAStorage.getCount() - 1; I++) {
      if (SBCustomCertStorage.isIssuerCertificate(SearchState.Certificate, CAStorage.getCertificate(I), true)) {
        SearchState.Res.add(CAStorage.getCertificate(I), Trusted, true);
      }
    }
  }
  
  /**
   * Appends every item of CertList to ResList with the given trust flag, without any issuer test.
   */
  public static final void $findCA$1669$copyCertificates($SBCertValidator$$_fpc_nestedvars$503 SearchState, ArrayList CertList, TElX509CACertificateList ResList, boolean Trusted)
  {
    int I = 0;
    for (I = 0; I <= CertList.getCount() - 1; I++) {
      ResList.add((TElX509Certificate)CertList.getItem(I), Trusted, true);
    }
  }
  
  /**
   * Fills StrongAlgos from the packed constant before validateAlgorithm can read it, starting at
   * index 0 for 20 entries.
   */
  static
  {
    system.fpc_tcon_cardinal_array_from_string("", internalValidate$$533$validateAlgorithm$$1338$StrongAlgos, 0, 20);
    fpc_init_typed_consts_helper();
  }
  
  /**
   * Returns true when the signature hash algorithm of validateState.CurrentCertificate is one of
   * the 20 StrongAlgos entries. CACert is not read, so the answer depends only on the certificate
   * being processed.
   */
  public static final boolean $internalValidate$1855$validateAlgorithm($SBCertValidator$$_fpc_nestedvars$533 validateState, TElX509Certificate CACert)
  {
    boolean Result = false;
    int a = 0;
    a = validateState.CurrentCertificate.getSignatureAlgorithmIdentifier().getSignatureHashAlgorithm();
    Result = false;
    for (int I = 0; I <= 19; I++) {
      // table entries are unsigned 32-bit values
      if (a == (internalValidate$$533$validateAlgorithm$$1338$StrongAlgos[I] & 0xFFFFFFFFL)){
        Result = true;
        break;
      };
    }
    return Result;
  }
  
  /**
   * Checks a CA against the certificate it issued, logs each violation and returns false if any
   * check fails. For a version 3 or later CA it checks basic constraints against CurrPathLen, then
   * name constraints against the certificate's subject and alternative names, then the keyCertSign
   * key usage. Each check has its own Ignore flag. Example: a CA with pathLenConstraint 0 passes
   * when CurrPathLen is 0 but fails at level 1, because 0 is less than 1.
   */
  public static final boolean $internalValidate$1855$validateCAExtensions($SBCertValidator$$_fpc_nestedvars$533 validateState, TElX509Certificate CurCert, TElX509Certificate CACert)
  {
    boolean Result = false;
    Result = true;
    if ((!validateState.$self.getIgnoreCABasicConstraints()) && ((CACert.getVersion() & 0xFF) >= 3)) {
      // Any one of these fails the check: bit 0x100 of the included-extensions mask is clear, the
      // basic constraints are not critical, the CA flag is off, or a limit other than -1 is below
      // CurrPathLen. A limit of -1 is never compared.
      if (((CACert.getExtensions().getIncluded() & 0x100) != 256) || (!CACert.getExtensions().getBasicConstraints().getCritical()) || (!CACert.getExtensions().getBasicConstraints().getCA()) || ((CACert.getExtensions().getBasicConstraints().getPathLenConstraint() != -1) && (CACert.getExtensions().getBasicConstraints().getPathLenConstraint() < validateState.CurrPathLen))) {
        Result = false;
      }
      if (!Result) {
        validateState.$self.getDefaultLogger().addLogEntry("Basic constraints are violated");
      }
    }
    // Name constraints are applied only when the CA's mask has bit 0x200. AltName is kept in the
    // shared state, and is null unless the checked certificate has the subject alternative name
    // extension, mask bit 0x40.
    if ((!validateState.$self.FIgnoreCANameConstraints) && ((CACert.getVersion() & 0xFF) >= 3) && ((CACert.getExtensions().getIncluded() & 0x200) == 512)) {
      if ((CurCert.getExtensions().getIncluded() & 0x40) != 64) {
        validateState.AltName = null;
      } else {
        validateState.AltName = CurCert.getExtensions().getSubjectAlternativeName().getContent();
      }
      if (!CACert.getExtensions().getNameConstraints().areNamesAcceptable(CurCert.getSubjectRDN(), validateState.AltName))
      {
        validateState.$self.getDefaultLogger().addLogEntry("Name constraints are violated");
        Result = false;
      }
    }
    if ((!validateState.$self.getIgnoreCAKeyUsage()) && ((CACert.getVersion() & 0xFF) >= 3))
    {
      // A version 3 CA without mask bit 0x4 returns at once with whatever the earlier checks
      // decided, so a missing key usage extension does not fail the check.
      if (!((CACert.getExtensions().getIncluded() & 0x4) == 4)) {
        return Result;
      }
      if (!CACert.getExtensions().getKeyUsage().getKeyCertSign())
      {
        validateState.$self.getDefaultLogger().addLogEntry("Key usage is violated");
        Result = false;
      }
    }
    return Result;
  }
  
  /**
   * Creates empty lists and storages and sets strict defaults: mandatory CRL, OCSP and revocation
   * checks, full chain validation for trusted certificates, and revocation checks for roots. It
   * takes references on the shared CRL, OCSP and retriever managers, enables caching with a
   * five-minute lifetime, and keeps the context for the system store, which is opened later on
   * first validation.
   */
  public TElX509CertificateValidator(Context _ctx)
  {
    FTrustedCertificates = new ArrayList();
    FBlockedCertificates = new ArrayList();
    FKnownCertificates = new ArrayList();
    FKnownCRLs = new ArrayList();
    FKnownOCSPResponses = new ArrayList();
    FChainCertificates = new TElMemoryCertStorage();
    FCachedCACertificates = new TElMemoryCertStorage();
    FUsedCertificates = new TElMemoryCertStorage();
    FUsedCRLs = new TElMemoryCRLStorage();
    FUsedOCSPResponses = new ArrayList();
    FCRLRetrievers = new ArrayList();
    FOCSPClients = new ArrayList();
    FCertificateRetrievers = new ArrayList();
    FCheckCRL = true;
    FCheckOCSP = true;
    FMandatoryCRLCheck = true;
    FMandatoryOCSPCheck = true;
    FMandatoryRevocationCheck = true;
    FCheckValidityPeriodForTrusted = true;
    FIgnoreCAKeyUsage = false;
    FIgnoreCABasicConstraints = false;
    FIgnoreCANameConstraints = false;
    FIgnoreRevocationKeyUsage = false;
    FIgnoreSSLKeyUsage = false;
    FIgnoreBadOCSPChains = false;
    FWeakAlgorithmHandlingMode = TSBWeakAlgorithmHandlingMode.wahIgnore;
    FValidateInvalidCertificates = false;
    FForceCompleteChainValidationForTrusted = true;
    FForceRevocationCheckForRoot = true;
    FOfflineMode = false;
    FRevocationCheckPreference = TSBX509RevocationCheckPreference.rcpCheckBoth;
    FLookupCRLByNameIfDPNotPresent = false;
    
    setUseSystemStorages(android.os.Build.VERSION.SDK_INT>=18);
    setIgnoreSystemTrust(false);
    
    // Each add-ref here is matched by a release call in Destroy, so every constructed validator
    // must be destroyed to balance the shared counts.
    FCRLManager = SBCRLStorage.crlManagerAddRef();
    FOCSPClientManager = SBOCSPClient.ocspClientManagerAddRef();
    FCertRetrieverManager = SBCertRetriever.certificateRetrieverManagerAddRef();
    FRevocationMomentGracePeriod = 60;
    FImplicitlyTrustSelfSignedCertificates = false;
    FPromoteLongOCSPResponses = false;
    FSkipSubjectNameIfAltNameExists = true;
    FLogger = null;
    FInternalLogger = new TElX509CertificateValidatorLogger();
    FCacheValidityTime = 300000;
    FCacheValidationResults = true;
    FMaxValidationTime = 0;
    FCrossCertificationValidationStrategy = TSBX509CrossCertificationValidationStrategy.csvsSmart;
    FCtx = _ctx;
  }
  
  /**
   * Removes from the shared cache every result whose last validation time plus cacheValidityTime
   * lies before validationMoment, then removes certificates left with no results. Both loops run
   * backwards, so a removal never shifts an index still to be visited. Example: with
   * cacheValidityTime 300000, a result validated at time T is removed for any validationMoment
   * later than T plus five minutes.
   */
  public static void clearOutdatedCacheRecords(Date validationMoment, int cacheValidityTime)
  {
    TElCacheCertStorage certCache = SBCertValidator.getCertificateCache();
    certCache.beginWrite();
    Date lastValidationTime = null;
    try
    {
      TElX509CachedCertificate cachedCert = null;
      if (certCache.getCount() != 0)
      {
        for (int i = certCache.getCount() - 1; i >= 0; i--)
        {
          cachedCert = (TElX509CachedCertificate)certCache.getCertificate(i);
          if (cachedCert.getValidationResultCount() > 0) {
            for (int j = cachedCert.getValidationResultCount() - 1; j >= 0; j--)
            {
              lastValidationTime = SBUtils.dateTimeAddMillis(cachedCert.getValidationResults(j).getLastValidatedTime(), cacheValidityTime);
              if (SBUtils.dateTimeCompare(validationMoment, lastValidationTime) > 0) {
                cachedCert.removeValidationResult(j);
              }
            }
          }
          // A certificate that lost all its results, or never had any, is dropped from the cache
          // entirely.
          if (cachedCert.getValidationResultCount() == 0) {
            certCache.remove(i);
          }
        }
      }
    }
    finally
    {
      certCache.endWrite();
    }
  }
  
  /**
   * Empties the cache returned by SBCertValidator.getCertificateCache under its write lock. That
   * cache is reached through a static call, so the reset is not limited to this instance's
   * results.
   */
  public static void resetCertificateCache()
  {
    TElCacheCertStorage certCache = SBCertValidator.getCertificateCache();
    certCache.beginWrite();
    try
    {
      certCache.clear();
    }
    finally
    {
      certCache.endWrite();
    }
  }
  
  /**
   * Frees the system store, the owned storages and registration lists, the pooled retrievers and
   * clients, and the used-validation data, then releases the three shared managers taken in the
   * constructor. clearUsedValidationInfo runs before the used lists are freed, so the owned OCSP
   * response copies are freed first.
   */
  @Override
  public void Destroy()
  {
    // freeAndNil works on an array slot, so the field is read back from the slot afterwards to
    // receive the cleared value. The same pattern recurs throughout this class.
    Object[] os = new Object[] { this.FAndroidStorage };
    SBUtils.freeAndNil(os);
    this.FAndroidStorage = (TElJavaCertStorage)os[0];
    deleteStorages();
    deleteCRLRetrievers();
    deleteOCSPClients();
    deleteCertificateRetrievers();
    clearUsedValidationInfo();
    Object[] os1 = new Object[] { this.FUsedCertificates };
    SBUtils.freeAndNil(os1);
    this.FUsedCertificates = (TElMemoryCertStorage)os1[0];
    Object[] os2 = new Object[] { this.FUsedCRLs };
    SBUtils.freeAndNil(os2);
    this.FUsedCRLs = (TElMemoryCRLStorage)os2[0];
    Object[] os3 = new Object[] { this.FUsedOCSPResponses };
    SBUtils.freeAndNil(os3);
    this.FUsedOCSPResponses = (ArrayList)os3[0];
    
    SBCRLStorage.crlManagerRelease();
    SBOCSPClient.ocspClientManagerRelease();
    SBCertRetriever.certificateRetrieverManagerRelease();
    
    Object[] os4 = new Object[] { this.FInternalLogger };
    SBUtils.freeAndNil(os4);
    this.FInternalLogger = (TElX509CertificateValidatorLogger)os4[0];
    super.Destroy();
  }
  
  /**
   * Registers a storage for blocking. Null is ignored, and so is a storage that indexOf already
   * finds in the list.
   */
  public final void addBlockedCertificates(TElCustomCertStorage Storage)
  {
    if ((Storage == null) || (FBlockedCertificates.indexOf(Storage) != -1)) {
      return;
    }
    FBlockedCertificates.add_2(Storage);
  }
  
  /**
   * Records a validation result in the shared cache under its write lock. A new certificate is
   * added with this result, and an already cached one gets it as an extra result. Results with
   * ordinal 3 or 4 are never cached. When addValidationResult returns a negative index the result
   * was not taken, so it is freed here.
   */
  protected final void addCertificateToCache(TElX509Certificate Cert, Date ValidationMoment, TSBCertificateValidity Validity, int Reason)
  {
    TElX509CertificateValidationResult r = null;
    TElX509CachedCertificate cachedCert = null;
    if ((Validity.fpcOrdinal() == 3) || (Validity.fpcOrdinal() == 4)) {
      return;
    }
    TElCacheCertStorage certCache = SBCertValidator.getCertificateCache();
    certCache.beginWrite();
    try
    {
      int index = certCache.indexOf(Cert);
      if (index < 0)
      {
        certCache.add(Cert, ValidationMoment, Validity, Reason, this);
      }
      else
      {
        cachedCert = (TElX509CachedCertificate)certCache.getCertificate(index);
        r = new TElX509CertificateValidationResult(this);
        r.setLastValidatedTime(ValidationMoment);
        r.setValidity(Validity);
        r.setReason(Reason);
        if (cachedCert.addValidationResult(r) < 0)
        {
          SBUtils.freeAndNil(new Object[] { r });
          r = null;
        }
      }
    }
    finally
    {
      certCache.endWrite();
    }
  }
  
  /**
   * Works like addCertificateToCache but writes into the per-call interim cache. It does nothing
   * when that cache is null or the result has ordinal 3 or 4.
   */
  protected final void addCertificateToInterimCache(TElCacheCertStorage interimCache, TElX509Certificate Cert, Date ValidationMoment, TSBCertificateValidity Validity, int Reason)
  {
    TElX509CertificateValidationResult r = null;
    TElX509CachedCertificate cachedCert = null;
    if ((Validity.fpcOrdinal() == 3) || (Validity.fpcOrdinal() == 4) || (interimCache == null)) {
      return;
    }
    interimCache.beginWrite();
    try
    {
      int index = interimCache.indexOf(Cert);
      if (index < 0)
      {
        interimCache.add(Cert, ValidationMoment, Validity, Reason, this);
      }
      else
      {
        cachedCert = (TElX509CachedCertificate)interimCache.getCertificate(index);
        r = new TElX509CertificateValidationResult(this);
        r.setLastValidatedTime(ValidationMoment);
        r.setValidity(Validity);
        r.setReason(Reason);
        if (cachedCert.addValidationResult(r) < 0)
        {
          SBUtils.freeAndNil(new Object[] { r });
          r = null;
        }
      }
    }
    finally
    {
      interimCache.endWrite();
    }
  }
  
  /**
   * Null and already registered storages are ignored.
   */
  public final void addKnownCRLs(TElCustomCRLStorage KnownCRLs)
  {
    if ((KnownCRLs == null) || (FKnownCRLs.indexOf(KnownCRLs) != -1)) {
      return;
    }
    FKnownCRLs.add_2(KnownCRLs);
  }
  
  /**
   * Null and already registered storages are ignored.
   */
  public final void addKnownCertificates(TElCustomCertStorage KnownCertificates)
  {
    if ((KnownCertificates == null) || (FKnownCertificates.indexOf(KnownCertificates) != -1)) {
      return;
    }
    FKnownCertificates.add_2(KnownCertificates);
  }
  
  /**
   * Stores a copy made with assign, so the caller keeps its own object. Unlike the storage adders,
   * this one does not filter duplicates.
   */
  public final void addKnownOCSPResponses(TElOCSPResponse KnownOCSPResponse)
  {
    TElOCSPResponse r = null;
    r = new TElOCSPResponse();
    r.assign(KnownOCSPResponse);
    FKnownOCSPResponses.add_2(r);
  }
  
  /**
   * Null and already registered storages are ignored.
   */
  public final void addTrustedCertificates(TElCustomCertStorage TrustedCertificates)
  {
    if ((TrustedCertificates == null) || (FTrustedCertificates.indexOf(TrustedCertificates) != -1)) {
      return;
    }
    FTrustedCertificates.add_2(TrustedCertificates);
  }
  
  /**
   * indexOf guards against listing the same CRL twice.
   */
  protected final void addUsedCRL(TElAbstractCRL CRL)
  {
    if (FUsedCRLs.indexOf(CRL) < 0) {
      FUsedCRLs.add(CRL);
    }
  }
  
  /**
   * Adds the certificate once, passing false as the add call's second argument.
   */
  protected final void addUsedCertificate(TElX509Certificate Cert)
  {
    if (FUsedCertificates.indexOf(Cert) < 0) {
      FUsedCertificates.add(Cert, false);
    }
  }
  
  /**
   * Keeps an owned copy unless a response for which equalsTo is true is already listed. Equality
   * is therefore by content, not by identity.
   */
  protected final void addUsedOCSPResponse(TElOCSPResponse Response)
  {
    TElOCSPResponse r = null;
    boolean Found = false;
    int I = 0;
    
    Found = false;
    for (I = 0; I <= FUsedOCSPResponses.getCount() - 1; I++) {
      if (((TElOCSPResponse)FUsedOCSPResponses.getItem(I)).equalsTo(Response))
      {
        Found = true;
        break;
      }
    }
    if (!Found)
    {
      r = new TElOCSPResponse();
      r.assign(Response);
      FUsedOCSPResponses.add_2(r);
    }
  }
  
  /**
   * Copies each SecondList entry that has a certificate into ResultingList together with its
   * validation stack, so each next-level entry carries the path that led to it. Entries with a
   * null certificate, which internalValidate creates for self-signed certificates and missing CAs,
   * are dropped, and that is where a branch of the walk ends.
   */
  protected final void appendResults(TElX509ChainEntryValidationResultList SecondList, TElX509ChainEntryValidationResultList ResultingList)
  {
    int I = 0;
    int J = 0;
    for (I = 0; I <= SecondList.getCount() - 1; I++) {
      if (SecondList.getValidationResults(I).getCertificate() != null)
      {
        J = ResultingList.add(SecondList.getValidationResults(I).getCertificate(), SecondList.getValidationResults(I).getValidity(), SecondList.getValidationResults(I).getReason(), SecondList.getValidationResults(I).getTrusted(), SecondList.getValidationResults(I).getDoContinue(), true);
        for (int J1 = 0; J1 <= SecondList.getValidationResults(I).getValidationStack().getCount() - 1; J1++) {
          ResultingList.getValidationResults(J).getValidationStack().add_2(SecondList.getValidationResults(I).getValidationStack().getItem(J1));
        }
      }
    }
  }
  
  /**
   * True when the certificate equals any certificate in any blocked storage. Each storage is
   * scanned linearly by findCertificateInStorage.
   */
  protected final boolean certificateIsBlocked(TElX509Certificate Cert)
  {
    for (int I = 0; I <= FBlockedCertificates.getCount() - 1; I++) {
      if (findCertificateInStorage(Cert, (TElCustomCertStorage)FBlockedCertificates.getItem(I)) != -1) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * The stack holds certificates, CRLs and OCSP responses, so only TElX509Certificate items are
   * compared, using equals. A null stack holds nothing.
   */
  protected final boolean certificatePresentInStack(TElX509Certificate Cert, ArrayList Stack)
  {
    if (Stack != null) {
      for (int I = 0; I <= Stack.getCount() - 1; I++) {
        if (((Stack.getItem(I) instanceof TElX509Certificate)) && (((TElX509Certificate)Stack.getItem(I)).equals(Cert))) {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * A certificate is trusted when it is in a registered trusted storage. It is also trusted when
   * it is in the system store, provided that store exists, system storages are enabled and system
   * trust is not ignored.
   */
  protected final boolean checkIfTrusted(TElX509Certificate Cert)
  {
    boolean Result = false;

    for (int I = 0; I <= FTrustedCertificates.getCount() - 1; I++) {
      if (findCertificateInStorage(Cert, (TElCustomCertStorage)FTrustedCertificates.getItem(I)) > -1)
      {
        Result = true;
        return Result;
      }
    }
    if (
      (FAndroidStorage != null) && 
      (FUseSystemStorages) && (!FIgnoreSystemTrust) && 
      (findCertificateInStorage(Cert, FAndroidStorage) > -1)) {
      Result = true;
    }
    return Result;
  }

	/**
	 * Finds the subject's entry in the response, validates the response and its signer through
	 * validateOCSP, then applies the entry's status. EntryFound ends true only when an entry
	 * exists and its status is not unknown. A failed response validation adds 0x100 and sets
	 * invalid, but the status is still applied afterwards. The finally block pairs the logger's
	 * begin and end calls on every path.
	 */
	protected final void checkOCSPResponse(TElOCSPResponse response, TElCustomCertStorage CAStorage,
		TElX509Certificate subject, TElX509Certificate issuer, Date OnDate, ArrayList CRLS, TSBBoolean EntryFound,
		TSBCertificateValidity[] Validity, int[] Reason)
	{
		getDefaultLogger().ocspValidationBegin(response, OnDate);
		try
		{
			int i = response.findResponse(subject, issuer);
			TSBBoolean.assign(i != -1).fpcDeepCopy(EntryFound);
			if (!TSBBoolean.assign(EntryFound))
			{
				getDefaultLogger().addLogEntry("OCSP entry not found for the certificate being checked");
			}
			else
			{
				getDefaultLogger().addLogEntry("OCSP response contains a status for the certificate being checked");
				addUsedOCSPResponse(response);
				// validateOCSP takes the reason through an array, so a one-slot copy is passed in
				// and read back afterwards.
				int[] tmpReason = new int[]{Reason[0]};
				boolean ocspValid = validateOCSP(CAStorage, subject, issuer, response, OnDate, CRLS, tmpReason);
				Reason[0] = tmpReason[0];
				if (!ocspValid)
				{
					getDefaultLogger().addLogEntry("OCSP response validation failed");
					triggerOCSPError(subject, "", null, 2001);
					Validity[0] = TSBCertificateValidity.cvInvalid;
					Reason[0] |= 0x100;
				}
				else
					getDefaultLogger().addLogEntry("OCSP response validated");
				TElOCSPSingleResponse SingleResp = response.getResponse(i);
				// certificate status: 0 = good, 1 = revoked, 2 = unknown
				if (SingleResp.getCertStatus() != 0)
				{
					if (SingleResp.getCertStatus() == 1)
					{
						// A revoked status counts only when the revocation time is at or before
						// OnDate, or OnDate is empty; a later revocation leaves the result
						// untouched.
						if (SBUtils.isEmptyDateTime(OnDate) || (0 >= SingleResp.getRevocationTime().compareTo(OnDate)))
						{
							getDefaultLogger().addLogEntry("As per the OCSP response, the certificate is revoked");
							triggerOCSPError(subject, "", null, 2005);
							Validity[0] = TSBCertificateValidity.cvInvalid;
							Reason[0] |= 2;
						}
					}
					else if (SingleResp.getCertStatus() == 2)
					{
						getDefaultLogger().addLogEntry("As per the OCSP response, the status of the certificate is unknown");
						TSBBoolean.assign(false).fpcDeepCopy(EntryFound);
					}
				}
			}
		}
		finally
		{
			getDefaultLogger().ocspValidationEnd(response, TSBBoolean.assign(EntryFound), Validity[0], Reason[0]);
		}
	}

	/**
	 * Compares the certificate's validFrom and validTo with OnDate as dateTimeToOADate day
	 * numbers. It adds reason bit 4 when the certificate is not yet valid and 8 when it has
	 * expired, and sets invalid in either case. An OnDate that converts to 0 means the current UTC
	 * time. It never resets validity or reason, so callers pass in their running values.
	 */
	protected final void checkValidityPeriod(TElX509Certificate cert, Date OnDate, TSBCertificateValidity[] validity, int[] reason)
	{
		double curTime = SBUtils.dateTimeToOADate(OnDate);
		if (0 == curTime)
			curTime = SBUtils.dateTimeToOADate(SBUtils.utcNow());
		double certStart = SBUtils.dateTimeToOADate(cert.getValidFrom());
		double certEnd = SBUtils.dateTimeToOADate(cert.getValidTo());
		if (certStart > curTime)
		{
			reason[0] |= 4;
			validity[0] = TSBCertificateValidity.cvInvalid;
		}
		if (certEnd < curTime)
		{
			reason[0] |= 8;
			validity[0] = TSBCertificateValidity.cvInvalid;
		}
	}

	public final void clearBlockedCertificates()
	{
		FBlockedCertificates.clear();
	}

	public final void clearKnownCRLs()
	{
		FKnownCRLs.clear();
	}

	public final void clearKnownCertificates()
	{
		FKnownCertificates.clear();
	}

	/**
	 * The stored responses are copies owned by this list, so each one is freed before the list is
	 * emptied.
	 */
	public final void clearKnownOCSPResponses()
	{
		for (int i = 0, stop = FKnownOCSPResponses.getCount() - 1; i <= stop; i++)
			((TObject)(TElOCSPResponse)(FKnownOCSPResponses.getItem(i))).Free();
		FKnownOCSPResponses.clear();
	}

	public final void clearTrustedCertificates()
	{
		FTrustedCertificates.clear();
	}

	/**
	 * Resets the per-run record of used certificates, CRLs and OCSP responses. The response copies
	 * are owned, so each is freed before the list is cleared.
	 */
	protected final void clearUsedValidationInfo()
	{
		FUsedCertificates.clear();
		FUsedCRLs.clear();
		for (int i = 0, stop = FUsedOCSPResponses.getCount() - 1; i <= stop; i++)
		{
			((TObject)(TElOCSPResponse)(FUsedOCSPResponses.getItem(i))).Free();
		}
		FUsedOCSPResponses.clear();
	}

	/**
	 * Matches only TElAbstractCRL items, using equals. A null stack holds nothing.
	 */
	protected final boolean crlPresentInStack(TElAbstractCRL crl, ArrayList stack)
	{
		if ((stack != null))
		{
			for (int i = 0, stop = stack.getCount() - 1; i <= stop; i++)
			{
				if (((TObject)stack.getItem(i)) instanceof TElAbstractCRL)
				{
					if (((TElAbstractCRL)(stack.getItem(i))).equals(crl))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Frees every pooled retriever, whether it was added by a caller or returned from the manager,
	 * then the list itself. Destroy calls it.
	 */
	protected final void deleteCRLRetrievers()
	{
		for (int i = 0, stop = FCRLRetrievers.getCount() - 1; i <= stop; i++)
		{
			((TObject)(TElCustomCRLRetriever)(FCRLRetrievers.getItem(i))).Free();
		}
		Object tmpObjectArray[] = {FCRLRetrievers};
		SBUtils.freeAndNil(tmpObjectArray);
		FCRLRetrievers = (ArrayList)(tmpObjectArray[0]);
	}

	/**
	 * Frees every pooled certificate retriever and then the list. Destroy calls it.
	 */
	protected final void deleteCertificateRetrievers()
	{
		for (int i = 0, stop = FCertificateRetrievers.getCount() - 1; i <= stop; i++)
		{
			((TObject)(TElCustomCertificateRetriever)(FCertificateRetrievers.getItem(i))).Free();
		}
		Object tmpObjectArray[] = {FCertificateRetrievers};
		SBUtils.freeAndNil(tmpObjectArray);
		FCertificateRetrievers = (ArrayList)(tmpObjectArray[0]);
	}

	/**
	 * Frees every pooled OCSP client and then the list. Destroy calls it.
	 */
	protected final void deleteOCSPClients()
	{
		for (int i = 0, stop = FOCSPClients.getCount() - 1; i <= stop; i++)
		{
			((TObject)(TElOCSPClient)(FOCSPClients.getItem(i))).Free();
		}
		Object tmpObjectArray[] = {FOCSPClients};
		SBUtils.freeAndNil(tmpObjectArray);
		FOCSPClients = (ArrayList)(tmpObjectArray[0]);
	}

	/**
	 * Frees the chain and cached CA storages and the five registration lists. The known OCSP
	 * response copies are freed by clearKnownOCSPResponses before their list goes.
	 */
	protected final void deleteStorages()
	{
		Object tmpObjectArray[] = {FChainCertificates};
		SBUtils.freeAndNil(tmpObjectArray);
		FChainCertificates = (TElMemoryCertStorage)(tmpObjectArray[0]);
		Object tmpObjectArray1[] = {FCachedCACertificates};
		SBUtils.freeAndNil(tmpObjectArray1);
		FCachedCACertificates = (TElMemoryCertStorage)(tmpObjectArray1[0]);
		clearTrustedCertificates();
		Object tmpObjectArray2[] = {FTrustedCertificates};
		SBUtils.freeAndNil(tmpObjectArray2);
		FTrustedCertificates = (ArrayList)(tmpObjectArray2[0]);
		clearKnownCertificates();
		Object tmpObjectArray3[] = {FKnownCertificates};
		SBUtils.freeAndNil(tmpObjectArray3);
		FKnownCertificates = (ArrayList)(tmpObjectArray3[0]);
		clearBlockedCertificates();
		Object tmpObjectArray4[] = {FBlockedCertificates};
		SBUtils.freeAndNil(tmpObjectArray4);
		FBlockedCertificates = (ArrayList)(tmpObjectArray4[0]);
		clearKnownCRLs();
		Object tmpObjectArray5[] = {FKnownCRLs};
		SBUtils.freeAndNil(tmpObjectArray5);
		FKnownCRLs = (ArrayList)(tmpObjectArray5[0]);
		clearKnownOCSPResponses();
		Object tmpObjectArray6[] = {FKnownOCSPResponses};
		SBUtils.freeAndNil(tmpObjectArray6);
		FKnownOCSPResponses = (ArrayList)(tmpObjectArray6[0]);
	}

	/**
	 * Folds a list of per-CA results into one validity, reason, trusted flag and continue flag,
	 * and prunes the list in place to the entries the walk should follow. With strategy ordinal 3
	 * only the first result counts. Otherwise results are counted per validity ordinal, a validity
	 * is chosen by strategy, and a cvOk outcome backed by a trusted OK result reports that
	 * result's reason and sets trusted. Outside the first branch, entries whose DoContinue is
	 * false are removed.
	 */
	protected final void filterResults(TElX509ChainEntryValidationResultList results, TElX509Certificate firstEntryCert,
		boolean partialValidation, TSBCertificateValidity[] validity, int[] reason, TSBBoolean trusted, TSBBoolean continueFlag)
	{
		int[] cv;
		int[] cr;
		TSBCertificateValidity EntryFound;
		TSBCertificateValidity CurResult;
		int CurReason;
		boolean okFlag;
		int okReason;
		// One counter and one reason sum for each validity ordinal, 0 to 4, matching the reset
		// loop below.
		cv = new int[5];
		cr = new int[5];
		CurResult = TSBCertificateValidity.cvOk;
		okFlag = false;
		okReason = 0;
		String entryInfo;
		if (firstEntryCert == null)
			entryInfo = "";
		else
			entryInfo = " for certificate (" + SBCertValidator.getCertIdentifierForLogger(firstEntryCert) + ")";
		getDefaultLogger().addLogEntry("Processing CA validation results" + entryInfo + " and getting cumulative validity figures");

		getDefaultLogger().addLogEntry("Total results to process: " + SBStrUtils.intToStr(results.getCount()));
		if (results.getCount() > 1)
		{
			getDefaultLogger().addLogEntry("This is a cross-certification scenario: several different CAs were found");
			getDefaultLogger().addLogEntry(SBCertValidator.crossCertificationValidationStrategyToStr(getCrossCertificationValidationStrategy()) + " strategy will be applied to construct the final validation result if conflicting intermediary results are encountered");
			if (getCrossCertificationValidationStrategy().fpcOrdinal() == 3)
				getDefaultLogger().addLogEntry("As cross certification validation strategy is set to 'no cross certification', only the first CA validation result will be considered, and the rest will be discarded");
		}
		else if (results.getCount() == 0)
			getDefaultLogger().addLogEntry("The provided list is empty, meaning no CAs were found");

		// With strategy ordinal 3 and at least one result, the first result is copied out as it is
		// and the list is not pruned.
		if ((results.getCount() >= 1) && (getCrossCertificationValidationStrategy().fpcOrdinal() == 3))
		{
			validity[0] = results.getValidationResults(0).getValidity();
			reason[0] = results.getValidationResults(0).getReason();
			TSBBoolean.assign(results.getValidationResults(0).getTrusted()).fpcDeepCopy(trusted);
			TSBBoolean.assign(results.getValidationResults(0).getDoContinue()).fpcDeepCopy(continueFlag);

			getDefaultLogger().addLogEntry("Cumulative validity for this set of results is " + getDefaultLogger().getValidityString(validity[0]) + ", reason: " + getDefaultLogger().getValidityReasonString(reason[0]) + ", trusted: " + SBCertValidator.boolToStr(TSBBoolean.assign(trusted), true) + ", continuing: " + SBCertValidator.boolToStr(TSBBoolean.assign(continueFlag), true));
		}
		else
		{
			// An empty list starts as cvChainUnvalidated with reason 0x20. For strategy ordinals 0
			// to 2 the switch below overwrites both with cvStorageError and reason 0, so these
			// values survive only when the switch matches no case.
			if (results.getCount() == 0)
			{
				validity[0] = TSBCertificateValidity.cvChainUnvalidated;
				reason[0] = 0x20;
			}
			for (int i2 = 0; i2 <= 4; i2++)
			{
				int i_nr = i2;
				EntryFound = TSBCertificateValidity.fpcValueOf(i_nr);
				cv[(EntryFound).fpcOrdinal()] = 0;
				cr[(EntryFound).fpcOrdinal()] = 0;
			}
			// For each result, the counter for its validity ordinal goes up and its reason is
			// added to that ordinal's sum. The first result that is both cvOk and trusted is
			// remembered.
			for (int i = 0, stop = results.getCount() - 1; i <= stop; i++)
			{
				cv[(results.getValidationResults(i).getValidity()).fpcOrdinal()]++;
				cr[results.getValidationResults(i).getValidity().fpcOrdinal()] += results.getValidationResults(i).getReason();
				if ((results.getValidationResults(i).getValidity() == TSBCertificateValidity.cvOk) && results.getValidationResults(i).getTrusted()
					&& !okFlag)
				{
					CurResult = results.getValidationResults(i).getValidity();
					CurReason = results.getValidationResults(i).getReason();
					okFlag = true;
					okReason = CurReason;
				}
			}
			switch (FCrossCertificationValidationStrategy.fpcOrdinal())
			{
			    // For strategies 0 and 2, any OK result makes the batch OK; otherwise the first
			    // present value wins, in the order invalid, self-signed, unvalidated, storage
			    // error. Example: results cvInvalid and cvOk give cvOk, with the OK reasons as the
			    // reason.
			    case 0:
			    case 2:
				if (cv[(TSBCertificateValidity.cvOk).fpcOrdinal()] > 0)
					validity[0] = TSBCertificateValidity.cvOk;
				else if (cv[(TSBCertificateValidity.cvInvalid).fpcOrdinal()] > 0)
					validity[0] = TSBCertificateValidity.cvInvalid;
				else if (cv[(TSBCertificateValidity.cvSelfSigned).fpcOrdinal()] > 0)
					validity[0] = TSBCertificateValidity.cvSelfSigned;
				else if (cv[(TSBCertificateValidity.cvChainUnvalidated).fpcOrdinal()] > 0)
					validity[0] = TSBCertificateValidity.cvChainUnvalidated;
				else
					validity[0] = TSBCertificateValidity.cvStorageError;
				reason[0] = cr[(validity[0]).fpcOrdinal()];
				// partialValidation is internalValidate's isRoot argument. Only on a full
				// validation are non-OK entries removed, so only OK CAs are followed further.
				if (!partialValidation)
				{
					// drop every result that is not OK
					int k = 0;
					while (results.getCount() > k)
					{
						if (results.getValidationResults(k).getValidity() == TSBCertificateValidity.cvOk)
							k++;
						else
							results.remove(k);
					}
				}
				break;
			case 1:
			
                // if at least one intermediary is invalid, the chain is invalid
                // if at least one intermediary is self-signed, the chain is self-signed
                // if at least one intermediary is incomplete, the chain is incomplete
                // if at least one intermediary has a storage error, the chain has a storage error
                // if all intermediaries are OK then the chain is OK

                if (cv[(TSBCertificateValidity.cvInvalid).fpcOrdinal()] > 0)
                    validity[0] = TSBCertificateValidity.cvInvalid;
                else if (cv[(TSBCertificateValidity.cvSelfSigned).fpcOrdinal()] > 0)
                    validity[0] = TSBCertificateValidity.cvSelfSigned;
                else if (cv[(TSBCertificateValidity.cvChainUnvalidated).fpcOrdinal()] > 0)
                    validity[0] = TSBCertificateValidity.cvChainUnvalidated;
                else if (cv[(TSBCertificateValidity.cvStorageError).fpcOrdinal()] > 0)
                    validity[0] = TSBCertificateValidity.cvStorageError;
                else if (cv[(TSBCertificateValidity.cvOk).fpcOrdinal()] > 0)
                    validity[0] = TSBCertificateValidity.cvOk;
                else
                    validity[0] = TSBCertificateValidity.cvStorageError;
                		
				// The reason is the sum for the chosen ordinal only. On a full validation, any
				// outcome other than cvOk empties the list, so nothing further is followed.
				reason[0] = cr[validity[0].fpcOrdinal()];

                if (!(partialValidation) && (validity[0].fpcOrdinal() != TSBCertificateValidity.cvOk.fpcOrdinal()))
                    results.clear();
                break;
			}
			// When the outcome is cvOk and a trusted OK result exists, that result's own reason
			// replaces the sum, and the trusted flag is set.
			if ((validity[0].fpcOrdinal() == TSBCertificateValidity.cvOk.fpcOrdinal()) && okFlag)
			{
				TSBBoolean.assign(true).fpcDeepCopy(trusted);
				validity[0] = CurResult;
				reason[0] = okReason;
			}
			// continueFlag ends true only if at least one remaining entry has DoContinue set; all
			// other entries are removed.
			TSBBoolean.assign(false).fpcDeepCopy(continueFlag);
			int j = 0;
			while (results.getCount() > j)
			{
				if (!results.getValidationResults(j).getDoContinue())
					results.remove(j);
				else
				{
					j++;
					TSBBoolean.assign(true).fpcDeepCopy(continueFlag);
				}
			}

			getDefaultLogger().addLogEntry("Validation results processing finished, leaving " + SBStrUtils.intToStr(results.getCount()) + " next-level CA entries");
			getDefaultLogger().addLogEntry("Cumulative validity for this batch " + getDefaultLogger().getValidityString(validity[0]) + ", reason: " + getDefaultLogger().getValidityReasonString(reason[0]) + ", trusted: " + SBCertValidator.boolToStr(TSBBoolean.assign(trusted), true) + ", continuing: " + SBCertValidator.boolToStr(TSBBoolean.assign(continueFlag), true));
		}
	}

	/**
	 * Returns a single CA for the certificate: the first trusted candidate from the full search,
	 * else the first candidate, else null. The candidate list is freed in finally, and the trusted
	 * argument is set to false on entry.
	 */
	protected final TElX509Certificate findCA(TElCustomCertStorage chainStorage, TElX509Certificate Certificate, TSBBoolean trusted)
	{
		TElX509Certificate result;

		TSBBoolean.assign(false).fpcDeepCopy(trusted);
		result = null;
		TElX509CACertificateList caList = new TElX509CACertificateList();
		try
		{
			findCA(chainStorage, Certificate, caList);
			if (caList.getCount() > 0)
			{
				for (int i = 0, stop = caList.getCount() - 1; i <= stop; i++)
				{
					if (caList.getEntries(i).getTrusted())
					{
						result = caList.getEntries(i).getCertificate();
						break;
					}
				}
				if (result == null)
					result = caList.getEntries(0).getCertificate();
			}
		}
		finally
		{
			Object tmpObjectArray[] = {caList};
			SBUtils.freeAndNil(tmpObjectArray);
			caList = (TElX509CACertificateList)(tmpObjectArray[0]);
		}
		return result;
	}

	/**
	 * Scans the given storage linearly under its read lock and returns the first index whose
	 * certificate equals the argument, or -1. The parameter shadows the field of the same name, so
	 * the storage searched is the one passed in.
	 */
	protected final int findCertificateInCache(TElX509Certificate Certificate, TElMemoryCertStorage FChainCertificates)
	{
		int result;

		result = -1;
		FChainCertificates.beginRead();
		try
		{
			for (int i = 0, stop = FChainCertificates.getCount() - 1; i <= stop; i++)
			{
				if (Certificate.equals((TElX509Certificate)(FChainCertificates.getCertificateList().getItem(i))))
				{
					result = i;
					break;
				}
			}
		}
		finally
		{
			FChainCertificates.endRead();
		}
		return result;
	}

	/**
	 * Scans linearly with equals and no locking, returning the first matching index or -1.
	 */
	protected final int findCertificateInStorage(TElX509Certificate Certificate, TElCustomCertStorage storage)
	{
		int result;

		result = -1;
		for (int i = 0, stop = storage.getCount() - 1; i <= stop; i++)
		{
			if (Certificate.equals(storage.getCertificate(i)))
			{
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Asks the storage for CRLs that match the subject and distribution point, then keeps the
	 * usable one with the latest thisUpdate. A CRL is usable when none of its other extensions is
	 * critical and its nextUpdate is not before OnDate. Example: two usable CRLs with thisUpdate
	 * T1 earlier than T2 yield the T2 one, and a CRL whose nextUpdate precedes OnDate is skipped.
	 * The temporary list is freed in finally.
	 */
	protected final TElAbstractCRL findMatchingCRL(TElX509Certificate subject, TElDistributionPoint distributionPoint, TElCustomCRLStorage storage,
		Date OnDate)
	{
		boolean hasUnknownCriticalExtensions;

		TElAbstractCRL result;

		result = null;
		ArrayList list = new ArrayList();
		try
		{
			storage.findMatchingCRLs(subject, distributionPoint, list);
			for (int i = 0, stop = list.getCount() - 1; i <= stop; i++)
			{
				TElAbstractCRL CRL = (TElAbstractCRL)(list.getItem(i));

				hasUnknownCriticalExtensions = false;

				for (int j = 0, stop2 = (CRL).getExtensions().getOtherCount() - 1; j <= stop2; j++)
				{
					if ((CRL).getExtensions().getOtherExtension(j).getCritical())
					{
						hasUnknownCriticalExtensions = true;
						break;
					}
				}
				if (!hasUnknownCriticalExtensions && ((CRL).getNextUpdate().compareTo(OnDate) >= 0)
					&& ((result == null) || (result.getThisUpdate().compareTo((CRL).getThisUpdate()) < 0)))
					result = CRL;
			}
		}
		finally
		{
			Object tmpObjectArray[] = {list};
			SBUtils.freeAndNil(tmpObjectArray);
			list = (ArrayList)(tmpObjectArray[0]);
		}
		return result;
	}
	/**
	 * Returns the first response that has a signer certificate, an entry for the certificate, an
	 * acceptable signer and freshness at usageTime, or null. The signer is acceptable when it
	 * equals the issuer certificate. It is also acceptable when its issuer name equals the
	 * issuer's subject and its extended key usage is present and includes OCSP signing as its only
	 * purpose; FIgnoreBadOCSPChains waives the name and single-purpose conditions.
	 */
	protected final TElOCSPResponse findMatchingOCSP(TElX509Certificate certificate, TElX509Certificate issuerCertificate, ArrayList responses, Date usageTime)
	{
		TElOCSPResponse result = null;
		for (int tmp = responses.getCount() - 1, i = 0; i <= tmp; i++)
		{
			TElOCSPResponse response = (TElOCSPResponse) responses.getItem(i);
			TElX509Certificate rc = response.getSignerCertificate();
			if (rc == null)
			{
				continue;
			}
			int index = response.findResponse(certificate, issuerCertificate);
			TElOCSPSingleResponse resp = index == -1 ? null : response.getResponse(index);
			if (resp != null)
			{
				Date nu = resp.getNextUpdate();
				Date tu = resp.getThisUpdate();
				// The signer is either the issuer itself or a delegated OCSP signer
				if ((issuerCertificate != null && issuerCertificate.equals(rc)) || (((issuerCertificate != null && SBRDN.compareRDN(rc.getIssuerRDN(), issuerCertificate.getSubjectRDN())) || FIgnoreBadOCSPChains) && ((rc.getExtensions().getIncluded() & 0x800) == 0x800) && rc.getExtensions().getExtendedKeyUsage().getOCSPSigning() && (rc.getExtensions().getExtendedKeyUsage().getTotalUsageCount() == 1 || FIgnoreBadOCSPChains)))
				{
					// A response is fresh when any one of these holds: thisUpdate is later than
					// usageTime minus the grace period; nextUpdate is set and usageTime lies
					// within thisUpdate and nextUpdate; or nextUpdate is day number 0 and
					// usageTime lies within grace-period seconds after thisUpdate. Example with
					// the default 60 seconds: a response without nextUpdate and with thisUpdate 30
					// seconds before usageTime passes the first test.
					if ((tu.compareTo(SBUtils.addSeconds(usageTime, 0 - FRevocationMomentGracePeriod)) > 0) || ((nu.compareTo(SBUtils.dateTimeFromOADate(0)) != 0) && (usageTime.compareTo(tu) >= 0) && (usageTime.compareTo(nu) <= 0)) || ((nu.compareTo(SBUtils.dateTimeFromOADate(0)) == 0) && (usageTime.compareTo(tu) >= 0) && (usageTime.compareTo(SBUtils.addSeconds(tu, FRevocationMomentGracePeriod)) < 0)))
					{
						result = response;
						return result;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Finds a signer certificate by subject name, plus the key identifier when akid is non-empty.
	 * It searches the given storage, then the shared cache, chain certificates, cached CAs,
	 * trusted storages, the system store and known storages, and returns the first hit or null.
	 * goodForCurrentPurpose tells the caller whether it may skip validating the signer's chain.
	 * The lookup object is freed in finally.
	 */
	protected final TElX509Certificate findSignerCertificate(TElCustomCertStorage certStorage, TElRelativeDistinguishedName certRDN, byte[] akid, TSBBoolean goodForCurrentPurpose)
	{
		TSBBoolean.assign(false).fpcDeepCopy(goodForCurrentPurpose);
		TElCertificateLookup lookup = new TElCertificateLookup(null);
		try
		{
			TElX509Certificate result = null;
			lookup.getSubjectRDN().assign(certRDN);
			lookup.setCriteria(2);
			lookup.setOptions((short) 1);
			// A non-empty akid is set as the lookup's subject key identifier, and further criteria
			// and option bits are ORed into the lookup.
			if ((akid != null ? akid.length : 0) > 0)
			{
				lookup.setSubjectKeyIdentifier(akid);
				lookup.setCriteria(0x80 | lookup.getCriteria());
				lookup.setOptions( (short)((short)(lookup.getOptions() | 2)));
			}
			int index;
			if ((certStorage != null) && ((index = certStorage.findFirst(lookup)) != -1))
			{
				result = certStorage.getCertificate(index);
				return result;
			}
			TElCacheCertStorage cache = SBCertValidator.getCertificateCache();
			boolean unknown = true;
			cache.beginRead();
			try
			{
				int index1;
				if (((index1 = cache.findFirst(lookup)) != -1))
				{
					// A cache hit counts only when a result fresh at FCurrentValidityMoment within
					// FCacheValidityTime has ordinal cvOk and reason 0. Otherwise the search
					// continues as if the certificate were not cached.
					TElX509CertificateValidationResult vr = ((TElX509CachedCertificate)cache.getCertificate(index1)).findResultByValidityMoment(FCurrentValidityMoment, FCacheValidityTime);
					if (vr != null && vr.getValidity() == TSBCertificateValidity.cvOk && vr.getReason() == 0)
					{
						result = cache.getCertificate(index1);
						TSBBoolean.assign(true).fpcDeepCopy(goodForCurrentPurpose);
						unknown = false;
					}
				}
			}
			finally
			{
				cache.endRead();
			}
			// The search order sets the flag. Trusted certificates are good, and system
			// certificates are good unless FIgnoreSystemTrust is set. Chain, cached CA and known
			// certificates are not.
			if (unknown)
            {
                int index2;
                if ((index2 = FChainCertificates.findFirst(lookup)) != -1)
                {
                    result = FChainCertificates.getCertificate(index2);
                }
                else if ((index2 = FCachedCACertificates.findFirst(lookup)) != -1)
                {
                    result = FCachedCACertificates.getCertificate(index2);
                }
                else
                {
                    for (int tmp = FTrustedCertificates.getCount() - 1, i = 0; i <= tmp; i++)
                    {
                        if ((index2 = ((TElCustomCertStorage) (FTrustedCertificates.getItem(i))).findFirst(lookup)) != -1)
                        {
                            result = ((TElCustomCertStorage) (FTrustedCertificates.getItem(i))).getCertificate(index2);
                            TSBBoolean.assign(true).fpcDeepCopy(goodForCurrentPurpose);
                            return result;
						}
					}
					
					if (FUseSystemStorages && (FAndroidStorage != null) && (index2 = FAndroidStorage.findFirst(lookup)) != -1)
					{
						result = FAndroidStorage.getCertificate(index2);
						TSBBoolean.assign(!FIgnoreSystemTrust).fpcDeepCopy(goodForCurrentPurpose);
					}
					else
					{
						for (int tmp = FKnownCertificates.getCount() - 1, i = 0; i <= tmp; i++)
						{
							if ((index2 = ((TElCustomCertStorage) (FKnownCertificates.getItem(i))).findFirst(lookup)) != -1)
							{
								result = ((TElCustomCertStorage) (FKnownCertificates.getItem(i))).getCertificate(index2);
								break;
							}
						}
					}
				}
			}
			return result;
		}
		finally
		{
			Object[] tempObjects = {lookup};
			SBUtils.freeAndNil(tempObjects);
			lookup = (TElCertificateLookup) tempObjects[0];
		}
	}
	
	/**
	 * Returns null in offline mode. Otherwise it removes the first pooled retriever that supports
	 * the entry and location from FCRLRetrievers, or asks the shared manager. The caller adds the
	 * retriever back to the pool when done.
	 */
	protected final TElCustomCRLRetriever getCRLRetriever(TSBGeneralName entry, String location)
	{
		TElCustomCRLRetriever result = null;
		if (!FOfflineMode)
		{
			for (int tmp = FCRLRetrievers.getCount() - 1, i = 0; i <= tmp; i++)
			{
				if (((TElCustomCRLRetriever) (FCRLRetrievers.getItem(i))).supports(entry, location))
				{
					result = (TElCustomCRLRetriever) FCRLRetrievers.getItem(i);
					FCRLRetrievers.removeAt(i);
					break;
				}
			}
			if (result == null)
            {
                result = FCRLManager.findCRLRetriever(entry, location, this);
            }
        }
        return result;
    }
	
	/**
	 * Works like getCRLRetriever: null when offline, else a matching pooled retriever removed from
	 * the pool, else one from the shared manager.
	 */
	protected final TElCustomCertificateRetriever getCertificateRetriever(TSBGeneralName entry, String location)
	{
		TElCustomCertificateRetriever result = null;
		if (!FOfflineMode)
		{
			for (int tmp = FCertificateRetrievers.getCount() - 1, i = 0; i <= tmp; i++)
			{
				if (((TElCustomCertificateRetriever) (FCertificateRetrievers.getItem(i))).supportsLocation(entry, location))
				{
					result = (TElCustomCertificateRetriever) FCertificateRetrievers.getItem(i);
					FCertificateRetrievers.removeAt(i);
					break;
				}
			}
			if (result == null)
            {
                result = FCertRetrieverManager.findCertificateRetrieverByLocation(entry, location, this);
            }
        }
        return result;
    }
	
	/**
	 * Combines two validities. Invalid wins, and two OK values give OK. Otherwise, for different
	 * values, an ordinal-3 value yields to the other, OK yields to the other, cvChainUnvalidated
	 * wins over the rest, and anything else keeps v1; equal values stay as they are. The reason is
	 * the plain sum sc1 + sc2. Example: cvOk with 0 and cvChainUnvalidated with 0x20 give
	 * cvChainUnvalidated with 0x20.
	 */
	protected final void getCumulativeValidity(TSBCertificateValidity v1, int sc1, TSBCertificateValidity v2, int sc2, TSBCertificateValidity[] result, int[] innerReason)
	{
		if ((v1 == TSBCertificateValidity.cvInvalid) || (v2 == TSBCertificateValidity.cvInvalid))
        {
            result[0] = TSBCertificateValidity.cvInvalid;
        }
        else if ((v1 == TSBCertificateValidity.cvOk) && (v2 == TSBCertificateValidity.cvOk))
        {
            result[0] = TSBCertificateValidity.cvOk;
        }
        else if (v2 != v1)
        {
            if (v1.fpcOrdinal() == 3)
            {
                result[0] = v2;
            }
            else if (v2.fpcOrdinal() == 3)
            {
                result[0] = v1;
            }
            else if ((v1 == TSBCertificateValidity.cvOk) || (v2 == TSBCertificateValidity.cvOk))
            {
                result[0] = v1 == TSBCertificateValidity.cvOk ? v2 : v1;
            }
            else if ((v1 == TSBCertificateValidity.cvChainUnvalidated) || (v2 == TSBCertificateValidity.cvChainUnvalidated))
            {
                result[0] = TSBCertificateValidity.cvChainUnvalidated;
            }
            else
            {
                result[0] = v1;
            }
        }
        else
        {
            result[0] = v1;
        }
        innerReason[0] = sc1 + sc2;
    }
	
	/**
	 * Every log call in this class goes through here, so setting a logger redirects all messages;
	 * without one, the internal logger receives them.
	 */
	protected final TElX509CertificateValidatorLogger getDefaultLogger()
	{
		TElX509CertificateValidatorLogger result;
		result = FLogger == null ? FInternalLogger : FLogger;
		return result;
	}
	
	/**
	 * Works like getCRLRetriever for OCSP clients: null when offline, else a pooled client removed
	 * from the pool, else one from the shared manager.
	 */
	protected final TElOCSPClient getOCSPClient(String location)
	{
		TElOCSPClient result = null;
		if (!FOfflineMode)
		{
			for (int tmp = FOCSPClients.getCount() - 1, i = 0; i <= tmp; i++)
			{
				if (((TElOCSPClient) (FOCSPClients.getItem(i))).supportsLocation(location))
				{
					result = (TElOCSPClient) FOCSPClients.getItem(i);
					FOCSPClients.removeAt(i);
					break;
				}
			}
			if (result == null)
            {
                result = FOCSPClientManager.findOCSPClientByLocation(location, this);
            }
        }
        return result;
    }
	
	/**
	 * True when mask bit 0x1000000 is set and the certificate is within its validity period at
	 * pivotMoment. The period is checked in local variables only, so no caller state changes.
	 */
	protected final boolean hasOCSPNoCheckExtension(TElX509Certificate nextCertificate, Date pivotMoment)
	{
		TSBCertificateValidity[] validity = {TSBCertificateValidity.cvOk};
		int[] internalReason = {0};
		checkValidityPeriod(nextCertificate, pivotMoment, validity, internalReason);
		return (nextCertificate.getExtensions() != null) && ((nextCertificate.getExtensions().getIncluded() & 0x1000000) == 0x1000000) && (validity[0] == TSBCertificateValidity.cvOk);
	}
	
	/**
	 * Creates the read-only system store once, registers the AndroidKeyStore system store and
	 * preloads its certificates. Any failure leaves FAndroidStorage null, so a later call tries
	 * again.
	 */
	public final void initializeAndroidStorages()
	{
		if (FAndroidStorage == null)
		{
			try
			{
				FAndroidStorage = new TElJavaCertStorage(FCtx);
				FAndroidStorage.setReadOnly(true);
				FAndroidStorage.getSystemStores().beginUpdate();
				FAndroidStorage.getSystemStores().add("AndroidKeyStore");
				FAndroidStorage.getSystemStores().endUpdate();
				FAndroidStorage.preloadCertificates();
			}
			catch (Throwable e)
			{
				// The system storage is optional; go on without it
				FAndroidStorage = null;
			}
		}
	}

	/** internalValidate of a chain's end certificate (not a root), offline for this run only when asked. */
	private void internalValidateWithOfflineMode(TElX509Certificate certificate, TElCustomCertStorage storage, boolean offlineMode,
			Date validationMoment, TSBCertificateValidity[] validity, int[] validityReason)
	{
		boolean savedOfflineMode = FOfflineMode;
		// OR keeps an offline mode that is already on. The finally block restores the caller's
		// setting even when validation throws.
		FOfflineMode |= offlineMode;
		try
		{
			// isRoot false and a null stack mark this as a top-level, full validation.
			internalValidate(certificate, storage, false, validationMoment, null, validity, validityReason);
		}
		finally
		{
			FOfflineMode = savedOfflineMode;
		}
	}

    /**
     * Validates X.509 certificates by building their chains, checking them level by level,
     * caching results and running revocation checks.
     */
	/**
	 * Validates the certificate tree level by level and returns the result through
	 * validity[0] and validityReason[0].
	 */
	protected final void internalValidate(TElX509Certificate certificate, TElCustomCertStorage storage, boolean isRoot,
			Date validationMoment, ArrayList usedCertificateStack, TSBCertificateValidity[] validity, int[] validityReason)
	{
		// Walks the issuer tree breadth-first: CurrentEntries holds one level. Each entry is
		// checked, its CA candidates are found, and each certificate–CA pair gets CA-extension,
		// signature and revocation checks. filterResults folds the per-CA results into the entry's
		// result and the entry results into a level result, and the CAs still to follow become
		// NextEntries. The loop ends when a level has no entries, an entry terminates the walk, or
		// the time limit passes. isRoot keeps non-OK branches, and each entry's stack stops
		// cycles.
		try
		{
			TSBBoolean ValidatingTrusted = new TSBBoolean();
			TSBBoolean CACertificateTrusted = new TSBBoolean();
			TSBBoolean Resolved = new TSBBoolean();
			TSBBoolean SubResolved = new TSBBoolean();
			TSBBoolean CRLValid = new TSBBoolean();
			TSBBoolean OCSPValid = new TSBBoolean();
			// nestedVars is the state shared with validateAlgorithm and validateCAExtensions: the
			// certificate being processed, the tree level as CurrPathLen, and the alternative
			// names being checked.
			$SBCertValidator$$_fpc_nestedvars$533 nestedVars = new $SBCertValidator$$_fpc_nestedvars$533();
			nestedVars.$hiddenCurrentCertificate = null;
			TSBCertificateValidity LevelValidity = TSBCertificateValidity.cvOk;
			nestedVars.$hiddenCurrPathLen = 0;
			nestedVars.$hiddenAltName = null;
			nestedVars.$self = this;
			TSBBoolean.assign(false).fpcDeepCopy(ValidatingTrusted);
			TSBBoolean.assign(false).fpcDeepCopy(CACertificateTrusted);
			TSBBoolean.assign(false).fpcDeepCopy(Resolved);
			TSBBoolean.assign(false).fpcDeepCopy(CRLValid);
			TSBBoolean.assign(false).fpcDeepCopy(OCSPValid);
			SBUtils.checkLicenseKey(4);
			nestedVars.CurrPathLen = 0;
			// A null certificate gives cvStorageError. A certificate already on the incoming stack
			// gives cvChainUnvalidated, with 8192 added to the caller's reason.
			if (certificate != null)
			{
				if (!certificatePresentInStack(certificate, usedCertificateStack))
				{
					TSBCertificateValidity CachedValidity;
					int CachedReason;
					if (!FCacheValidationResults)
					{
						CachedValidity = TSBCertificateValidity.cvOk;
						CachedReason = 0;
					}
					else
					{
						TSBCertificateValidity[] cacheValidity = {TSBCertificateValidity.cvOk};
						int[] cacheReason = {0};
						boolean inCache = isCertificateInCache(certificate, validationMoment, cacheValidity, cacheReason);
						CachedValidity = cacheValidity[0];
						CachedReason = cacheReason[0];
						// A cache hit ends the call with the cached result unless the
						// CertificateFoundInCache handler sets Accepted.
						// triggerCertificateFoundInCache returns true when no handler is set.
						if (inCache && triggerCertificateFoundInCache(certificate, CachedValidity, CachedReason))
						{
							String[] msg = {""};
							system.fpc_unicodestr_concat_multi(msg, new String[]{"Certificate ", certificate.getSubjectRDN().saveToDNString(),
								" found in the cache (validity: ", getDefaultLogger().getValidityString(CachedValidity), ", reason: ",
								getDefaultLogger().getValidityReasonString(CachedReason), "), skipping the validation routine"});
							getDefaultLogger().addLogEntry(msg[0]);
							validity[0] = CachedValidity;
							validityReason[0] = CachedReason;
							return;
						}
					}
					// The tick difference is masked to 32 bits and compared as an unsigned value.
					// The same test runs again at the start of each level, and a timeout gives
					// cvInvalid with reason 4096.
					if (FMaxValidationTime > 0)
					{
						// elapsed milliseconds, compared as an unsigned value
						long elapsed = SBUtils.tickDiff(FValidationStart, (int)SBUtils.getTickCount()) & 0xffffffffL;
						if (FMaxValidationTime < elapsed)
						{
							String[] msg = {""};
							system.fpc_unicodestr_concat_multi(msg, new String[]{"Maximum validation time (",
								SBStrUtils.intToStr(FMaxValidationTime), "ms) exceeded, exiting"});
							getDefaultLogger().addLogEntry(msg[0]);
							validity[0] = TSBCertificateValidity.cvInvalid;
							validityReason[0] = 4096;
							return;
						}
					}
					// Working lists for this call. The finally block frees them, including on the
					// early returns after a timeout.
					TElX509CACertificateList CACertificates = new TElX509CACertificateList();
					TElX509ChainEntryValidationResultList CurrentEntries = new TElX509ChainEntryValidationResultList();
					TElX509ChainEntryValidationResultList NextEntries = new TElX509ChainEntryValidationResultList();
					TElX509ChainEntryValidationResultList SubEntries = new TElX509ChainEntryValidationResultList();
					TElX509ChainEntryValidationResultList PerLevelEntries = new TElX509ChainEntryValidationResultList();
					// Each processed certificate's result is recorded here. It reaches the shared
					// cache only if the final result has ordinal 0.
					TElCacheCertStorage interimCache = new TElCacheCertStorage(null);
					try
					{
						// The start certificate enters level 0 as OK with reason 0, carrying the
						// items of the incoming stack.
						CurrentEntries.add(certificate, TSBCertificateValidity.cvOk, 0, false, true, false);
						if (usedCertificateStack != null)
						{
							int stackLast = usedCertificateStack.getCount() - 1;
							for (int stackIdx = 0; stackIdx <= stackLast; stackIdx++)
							{
								CurrentEntries.getValidationResults(0).getValidationStack().add_2(usedCertificateStack.getItem(stackIdx));
							}
						}
						// The certificate's own chain is imported so that findCA and
						// findSignerCertificate can use it for CA candidates.
						if (certificate.getChain() != null)
							FChainCertificates.importFrom(certificate.getChain(), false);
						TSBCertificateValidity TrustedCAValidity = TSBCertificateValidity.cvInvalid;
						int TrustedCAReason = 0;
						int LevelReason = 0;
						boolean Terminate = false;
						// Each pass processes one tree level. CurrPathLen counts the levels and
						// feeds the path length test in validateCAExtensions.
						while (CurrentEntries.getCount() != 0)
						{
							if (FMaxValidationTime > 0)
							{
								long elapsed = SBUtils.tickDiff(FValidationStart, (int)SBUtils.getTickCount()) & 0xffffffffL;
								if (FMaxValidationTime < elapsed)
								{
									String[] msg = {""};
									system.fpc_unicodestr_concat_multi(msg, new String[]{"Maximum validation time (",
										SBStrUtils.intToStr(FMaxValidationTime), "ms) exceeded, exiting"});
									getDefaultLogger().addLogEntry(msg[0]);
									validity[0] = TSBCertificateValidity.cvInvalid;
									validityReason[0] = 4096;
									return;
								}
							}
							String[] levelMsg = {""};
							system.fpc_unicodestr_concat_multi(levelMsg, new String[]{"Starting validation of certificate tree level #",
								SBStrUtils.intToStr(nestedVars.CurrPathLen), " (total entries: ", SBStrUtils.intToStr(CurrentEntries.getCount()), ")"});
							getDefaultLogger().addLogEntry(levelMsg[0]);
							// Both lists are reused across levels. NextEntries holds the previous
							// level's list after the swap, so clearing it here discards that
							// finished level.
							PerLevelEntries.clear();
							NextEntries.clear();
							int entryLast = CurrentEntries.getCount() - 1;
							for (int entryIdx = 0; entryIdx <= entryLast; entryIdx++)
							{
								String[] entryMsg = {""};
								system.fpc_unicodestr_concat_multi(entryMsg, new String[]{"Processing tree level #",
									SBStrUtils.intToStr(nestedVars.CurrPathLen), " entry #", SBStrUtils.intToStr(entryIdx + 1)});
								getDefaultLogger().addLogEntry(entryMsg[0]);
								nestedVars.CurrentCertificate = CurrentEntries.getValidationResults(entryIdx).getCertificate();
								// A certificate already on its own entry's stack means the chain
								// loops back on itself. The entry is recorded as
								// cvChainUnvalidated with reason 8192, and the loop moves on
								// before appendResults, so nothing below it is queued.
								if (certificatePresentInStack(nestedVars.CurrentCertificate, CurrentEntries.
										getValidationResults(entryIdx).getValidationStack()))
								{
									getDefaultLogger().addLogEntry("Certificate entry found in the validation stack, indicating a" +
										" cycle in the certificate chain (graph). Proceeding with this subchain will result in an infinite loop. Exiting" +
										" with Storage Error/Failure sub-result.");
									PerLevelEntries.add(nestedVars.CurrentCertificate, TSBCertificateValidity.cvChainUnvalidated, 8192, false,
										true, false);
									continue;
								}
								// A cached result for an entry is combined with the level's
								// running result by getCumulativeValidity and recorded without
								// re-validating that subtree. The loop continues before
								// appendResults, so nothing below a cached entry is queued.
								if (FCacheValidationResults)
								{
									TSBCertificateValidity[] cacheValidity = {CachedValidity};
									int[] cacheReason = {CachedReason};
									boolean inCache = isCertificateInCache(nestedVars.CurrentCertificate, validationMoment, cacheValidity, cacheReason);
									CachedValidity = cacheValidity[0];
									CachedReason = cacheReason[0];
									if (inCache && triggerCertificateFoundInCache(nestedVars.CurrentCertificate, CachedValidity, CachedReason))
									{
										String[] msg = {""};
										system.fpc_unicodestr_concat_multi(msg, new String[]{"Certificate ",
											nestedVars.CurrentCertificate.getSubjectRDN().saveToDNString(), " found in the cache with validity ",
											getDefaultLogger().getValidityString(CachedValidity), " and reason ",
											getDefaultLogger().getValidityReasonString(CachedReason)});
										getDefaultLogger().addLogEntry(msg[0]);
										getDefaultLogger().addLogEntry("Using the cached validation result for the current subpath and" +
											" jumping over to the next subpath");
										TSBCertificateValidity[] cumulativeValidity = {CachedValidity};
										int[] cumulativeReason = {CachedReason};
										getCumulativeValidity(LevelValidity, LevelReason, CachedValidity, CachedReason, cumulativeValidity, cumulativeReason);
										CachedValidity = cumulativeValidity[0];
										CachedReason = cumulativeReason[0];
										String[] cumulativeMsg = {""};
										system.fpc_unicodestr_concat_multi(cumulativeMsg, new String[]{"Cumulative validity (current + cached) is ",
											getDefaultLogger().getValidityString(CachedValidity), ", reason is ",
											getDefaultLogger().getValidityReasonString(CachedReason)});
										getDefaultLogger().addLogEntry(cumulativeMsg[0]);
										PerLevelEntries.add(nestedVars.CurrentCertificate, CachedValidity, CachedReason, false, true, false);
										continue;
									}
								}
								String[] fullMsg = {""};
								system.fpc_unicodestr_concat_multi(fullMsg, new String[]{"Certificate ",
									nestedVars.CurrentCertificate.getSubjectRDN().saveToDNString(), " not present in the cache, or validation" +
									" result caching is turned off. Running the full validation procedure."});
								getDefaultLogger().addLogEntry(fullMsg[0]);
								// The certificate is pushed on its entry's stack before the CA
								// search, so every CA entry created below inherits a stack that
								// already includes it.
								CurrentEntries.getValidationResults(entryIdx).getValidationStack().add_2(nestedVars.CurrentCertificate);
								SubEntries.clear();
								TSBBoolean.assign(false).fpcDeepCopy(ValidatingTrusted);
								TSBBoolean.assign(false).fpcDeepCopy(CACertificateTrusted);
								triggerBeforeProcessing(nestedVars.CurrentCertificate, CurrentEntries.
									getValidationResults(entryIdx).getValidity(), CurrentEntries.getValidationResults(entryIdx).getReason());
								getDefaultLogger().certificateProcessingBegin(nestedVars.CurrentCertificate, CurrentEntries.
									getValidationResults(entryIdx).getValidity(), CurrentEntries.getValidationResults(entryIdx).getReason());
								addUsedCertificate(nestedVars.CurrentCertificate);
								TSBCertificateValidity CurrValidity = CurrentEntries.getValidationResults(entryIdx).getValidity();
								int CurrReason = CurrentEntries.getValidationResults(entryIdx).getReason();
								// set when the remaining checks for this certificate are to be skipped
								boolean SkipChecks = false;
								// A blocked certificate becomes invalid with bit 0x800 and skips
								// the remaining checks unless FValidateInvalidCertificates is set.
								if (certificateIsBlocked(nestedVars.CurrentCertificate))
								{
									getDefaultLogger().addLogEntry("Certificate is blocked");
									CurrValidity = TSBCertificateValidity.cvInvalid;
									CurrReason |= 0x800;
									SkipChecks = !FValidateInvalidCertificates;
								}
								if (!SkipChecks)
								{
									TSBBoolean.assign(checkIfTrusted(nestedVars.CurrentCertificate)).fpcDeepCopy(ValidatingTrusted);
								}
								if (TSBBoolean.assign(ValidatingTrusted))
									getDefaultLogger().addLogEntry("Certificate is explicitly trusted");
								if (!SkipChecks)
								{
									// The weak-algorithm test covers untrusted certificates, and
									// trusted ones only when FCheckStrongAlgorithmForTrusted is
									// set. It adds 0x4000 for any mode other than ordinal 0.
									if ((TSBBoolean.not(ValidatingTrusted) || getCheckStrongAlgorithmForTrusted())
											&& FWeakAlgorithmHandlingMode.fpcOrdinal() != 0
											&& !$internalValidate$1855$validateAlgorithm(nestedVars, nestedVars.CurrentCertificate))
									{
										CurrReason |= 0x4000;
										if (FWeakAlgorithmHandlingMode.fpcOrdinal() == 2)
										{
											CurrValidity = TSBCertificateValidity.cvInvalid;
											if (!FValidateInvalidCertificates)
												SkipChecks = true;
										}
									}
								}
								if (!SkipChecks)
								{
									// A trusted certificate skips the period check unless
									// FCheckValidityPeriodForTrusted is set. Either way, a trusted
									// certificate whose period is OK or unchecked skips the
									// remaining checks when complete chain validation is not
									// forced.
									if (TSBBoolean.not(ValidatingTrusted) || getCheckValidityPeriodForTrusted())
									{
										getDefaultLogger().addLogEntry("Checking validity period");
										TSBCertificateValidity[] periodValidity = {CurrValidity};
										int[] periodReason = {CurrReason};
										checkValidityPeriod(nestedVars.CurrentCertificate, validationMoment, periodValidity, periodReason);
										CurrValidity = periodValidity[0];
										CurrReason = periodReason[0];
										if (TSBBoolean.and(ValidatingTrusted, CurrValidity.fpcOrdinal() == 0)
												&& !FForceCompleteChainValidationForTrusted)
										{
											SkipChecks = true;
										}
									}
									else if (!FForceCompleteChainValidationForTrusted)
										SkipChecks = true;
								}
								// A result of ordinal 2 so far skips the remaining checks unless
								// FValidateInvalidCertificates is set.
								if (CurrValidity.fpcOrdinal() == 2 && !FValidateInvalidCertificates)
								{
									SkipChecks = true;
								}
								CACertificates.clear();
								// The CA search runs only for certificates that are not
								// self-signed and are not trusted with complete chain validation
								// turned off. Candidates the CACertificateFound handler rejects
								// are removed.
								if (!nestedVars.CurrentCertificate.getSelfSigned()
										&& !TSBBoolean.and(ValidatingTrusted, !FForceCompleteChainValidationForTrusted))
								{
									getDefaultLogger().addLogEntry("Certificate is not self-signed, so looking for its CA(s)");
									findCA(storage, nestedVars.CurrentCertificate, CACertificates);
									int foundIdx = 0;
									while (CACertificates.getCount() > foundIdx)
									{
										if (!triggerCACertificateFound(nestedVars.CurrentCertificate,
											CACertificates.getEntries(foundIdx).getCertificate(), CACertificates.
											getEntries(foundIdx).getTrusted()))
										{
											CACertificates.remove(foundIdx);
										}
										else
											foundIdx++;
									}
									if (CACertificates.getCount() != 0)
									{
										String[] foundMsg = {""};
										system.fpc_unicodestr_concat(foundMsg, SBStrUtils.intToStr(CACertificates.getCount()),
											" CA certificate(s) have been found:");
										getDefaultLogger().addLogEntry(foundMsg[0]);
										int listLast = CACertificates.getCount() - 1;
										for (int listIdx = 0; listIdx <= listLast; listIdx++)
										{
											String trustedSuffix = !CACertificates.getEntries(listIdx).getTrusted() ? "" : " (trusted)";
											String[] itemMsg = {""};
											system.fpc_unicodestr_concat_multi(itemMsg, new String[]{"  - ",
												SBCertValidator.getCertIdentifierForLogger(CACertificates.getEntries(listIdx).getCertificate()),
												trustedSuffix});
											getDefaultLogger().addLogEntry(itemMsg[0]);
										}
									}
									else
									{
										getDefaultLogger().addLogEntry("No CA certificates have been found");
										// With no CA found, the CACertificateNeeded handler may
										// supply one, which is kept in FCachedCACertificates. An
										// entry is added even when it is null, so the check loop
										// below still runs once and reports the missing CA.
										TElX509Certificate[] neededCA = {null};
										triggerCACertificateNeeded(nestedVars.CurrentCertificate, neededCA);
										if (neededCA[0] != null)
										{
											FCachedCACertificates.add(neededCA[0], false);
										}
										CACertificates.add(neededCA[0], false, true);
									}
								}
								else
								{
									// A null CA entry stands for a self-signed or trusted-shortcut
									// certificate, so the check loop still runs once for it.
									CACertificates.add(null, false, false);
									getDefaultLogger().addLogEntry("Certificate is self-signed or trusted, no chain validation will be performed");
								}
								if (CACertificates.getCount() == 0)
									getDefaultLogger().addLogEntry("WARNING: Inconsistent state reached. CA list is empty while it shouldn't.");
								int caLast = CACertificates.getCount() - 1;
								// Each CA candidate is checked independently against the current
								// certificate and adds one result to SubEntries.
								for (int caIdx = 0; caIdx <= caLast; caIdx++)
								{
									TElX509Certificate CACertificate = CACertificates.getEntries(caIdx).getCertificate();
									String[] caMsg = {""};
									system.fpc_unicodestr_concat_multi(caMsg, new String[]{"Processing CA certificate ",
										SBStrUtils.intToStr(caIdx + 1), " of ", SBStrUtils.intToStr(CACertificates.getCount()), " (",
										SBCertValidator.getCertIdentifierForLogger(CACertificate), ")"});
									getDefaultLogger().addLogEntry(caMsg[0]);
									triggerBeforeValidation(nestedVars.CurrentCertificate, CACertificate);
									getDefaultLogger().certificateValidationBegin(nestedVars.CurrentCertificate, CACertificate,
										CurrValidity, CurrReason);
									if (CACertificate != null)
									{
										TSBBoolean.assign(CACertificates.getEntries(caIdx).getTrusted()).fpcDeepCopy(CACertificateTrusted);
										if (TSBBoolean.assign(CACertificateTrusted))
											getDefaultLogger().addLogEntry("The processed CA" +
												" certificate is explicitly trusted");
										else
											getDefaultLogger().addLogEntry("The processed CA" +
												" certificate is not explicitly trusted");
									}
									else
									{
										getDefaultLogger().addLogEntry("CA entry is NULL," +
											" meaning this certificate is either self-signed (OK), or we were" +
											" unable to retrieve a CA certificate for it (not that good)");
										if (nestedVars.CurrentCertificate.getSelfSigned())
										{
											getDefaultLogger().addLogEntry("This certificate is self-signed");
											if (TSBBoolean.assign(ValidatingTrusted))
												TSBBoolean.assign(true).fpcDeepCopy(CACertificateTrusted);
										}
									}
									TSBCertificateValidity NewValidity;
									int NewValidityReason;
									if (!SkipChecks)
									{
										if (!nestedVars.CurrentCertificate.getSelfSigned())
										{
											if (CACertificate != null)
											{
												// Bit 0x20, which this method sets when no CA is
												// found, is cleared before the checks against a
												// found CA.
												NewValidityReason = CurrReason & ~0x20;
												getDefaultLogger().addLogEntry("Checking CA certificate extensions");
												// CA extensions are checked before the signature. An
												// extension failure adds 0x40, a bad signature adds
												// 0x10, and either makes this pair invalid.
												if (!$internalValidate$1855$validateCAExtensions(nestedVars, nestedVars.CurrentCertificate, CACertificate))
												{
													NewValidity = TSBCertificateValidity.cvInvalid;
													NewValidityReason |= 0x40;
												}
												else if (!nestedVars.CurrentCertificate.validateWithCA(CACertificate))
												{
													getDefaultLogger().addLogEntry("Certificate signature is invalid");
													NewValidityReason |= 0x10;
													NewValidity = TSBCertificateValidity.cvInvalid;
												}
												else
													NewValidity = CurrValidity;
											}
											else
											{
												getDefaultLogger().addLogEntry("CA certificate not" +
													" found for this certificate, can't proceed with chain validation");
												String[] expectedMsg = {""};
												system.fpc_unicodestr_concat_multi(expectedMsg, new String[]{"(certificate expected: ",
													nestedVars.CurrentCertificate.getIssuerRDN().saveToDNString(), ")"});
												getDefaultLogger().addLogEntry(expectedMsg[0]);
												NewValidity = TSBCertificateValidity.cvInvalid;
												NewValidityReason = CurrReason | 0x20;
											}
										}
										else
										{
											getDefaultLogger().addLogEntry("Certificate is self-signed and is a CA for itself");
											// A self-signed certificate acts as its own CA and
											// counts as trusted only if it is itself explicitly
											// trusted.
											CACertificate = nestedVars.CurrentCertificate;
											CACertificateTrusted.fpcDeepCopy(ValidatingTrusted);
											if (nestedVars.CurrentCertificate.validate())
											{
												getDefaultLogger().addLogEntry("Certificate signature is OK");
												// A good self-signed signature gives cvOk only for a
												// trusted certificate; otherwise the result is
												// cvSelfSigned.
												if (TSBBoolean.assign(ValidatingTrusted))
													NewValidity = TSBCertificateValidity.cvOk;
												else
													NewValidity = TSBCertificateValidity.cvSelfSigned;
												NewValidityReason = CurrReason;
											}
											else
											{
												getDefaultLogger().addLogEntry("Certificate signature is invalid");
												NewValidityReason = CurrReason | 0x10;
												NewValidity = TSBCertificateValidity.cvInvalid;
											}
											if (FImplicitlyTrustSelfSignedCertificates && NewValidity.fpcOrdinal() == 1)
											{
												NewValidity = TSBCertificateValidity.cvOk;
											}
										}
										// Revocation is checked for each certificate that is not
										// self-signed, and for self-signed ones only when
										// FForceRevocationCheckForRoot is set. Each step is
										// skipped once the result has ordinal 2, unless
										// FValidateInvalidCertificates is set.
										if (!nestedVars.CurrentCertificate.getSelfSigned() || FForceRevocationCheckForRoot)
										{
											getDefaultLogger().addLogEntry("Running revocation check");
											TSBBoolean.assign(false).fpcDeepCopy(CRLValid);
											TSBBoolean.assign(false).fpcDeepCopy(OCSPValid);
											if (FRevocationCheckPreference.fpcOrdinal() == 2)
											{
												getDefaultLogger().addLogEntry("Revocation check preference: CRL and OCSP");
												if (getCheckCRL() && (NewValidity.fpcOrdinal() != 2 || FValidateInvalidCertificates))
												{
													TSBCertificateValidity[] checkValidity = {NewValidity};
													int[] checkReason = {NewValidityReason};
													performCRLCheck(storage, nestedVars.CurrentCertificate, CACertificate, validationMoment,
														CurrentEntries.getValidationResults(entryIdx).getValidationStack(), checkValidity, checkReason, CRLValid);
													NewValidity = checkValidity[0];
													NewValidityReason = checkReason[0];
												}
												if (getCheckOCSP() && (NewValidity.fpcOrdinal() != 2 || FValidateInvalidCertificates))
												{
													TSBCertificateValidity[] checkValidity = {NewValidity};
													int[] checkReason = {NewValidityReason};
													performOCSPCheck(storage, nestedVars.CurrentCertificate, CACertificate, validationMoment,
														CurrentEntries.getValidationResults(entryIdx).getValidationStack(), checkValidity, checkReason, OCSPValid);
													NewValidity = checkValidity[0];
													NewValidityReason = checkReason[0];
												}
											}
											else if (FRevocationCheckPreference.fpcOrdinal() == 1)
											{
												getDefaultLogger().addLogEntry("Revocation check preference: OCSP then CRL");
												if (getCheckOCSP() && (NewValidity.fpcOrdinal() != 2 || FValidateInvalidCertificates))
												{
													TSBCertificateValidity[] checkValidity = {NewValidity};
													int[] checkReason = {NewValidityReason};
													performOCSPCheck(storage, nestedVars.CurrentCertificate, CACertificate, validationMoment,
														CurrentEntries.getValidationResults(entryIdx).getValidationStack(), checkValidity, checkReason, OCSPValid);
													NewValidity = checkValidity[0];
													NewValidityReason = checkReason[0];
												}
												// The CRL fallback runs when OCSPValid stayed false,
												// meaning no OCSP source was found, or when the OCSP
												// step set bit 0x100.
												if (TSBBoolean.not(OCSPValid) || (NewValidityReason & 0x100) == 256)
												{
													getDefaultLogger().addLogEntry("OCSP check was not possible or unsuccessful," +
														" proceeding with CRL check");
													if (getCheckCRL() && (NewValidity.fpcOrdinal() != 2 || FValidateInvalidCertificates))
													{
														TSBCertificateValidity[] checkValidity = {NewValidity};
														int[] checkReason = {NewValidityReason};
														performCRLCheck(storage, nestedVars.CurrentCertificate, CACertificate, validationMoment,
															CurrentEntries.getValidationResults(entryIdx).getValidationStack(), checkValidity, checkReason, CRLValid);
														NewValidity = checkValidity[0];
														NewValidityReason = checkReason[0];
													}
												}
											}
											else if (FRevocationCheckPreference.fpcOrdinal() == 0)
											{
												getDefaultLogger().addLogEntry("Revocation check preference: CRL then OCSP");
												if (getCheckCRL() && (NewValidity.fpcOrdinal() != 2 || FValidateInvalidCertificates))
												{
													TSBCertificateValidity[] checkValidity = {NewValidity};
													int[] checkReason = {NewValidityReason};
													performCRLCheck(storage, nestedVars.CurrentCertificate, CACertificate, validationMoment,
														CurrentEntries.getValidationResults(entryIdx).getValidationStack(), checkValidity, checkReason, CRLValid);
													NewValidity = checkValidity[0];
													NewValidityReason = checkReason[0];
												}
												// The OCSP fallback runs when CRLValid stayed false,
												// meaning no CRL source was found, or when the CRL
												// step set bit 0x80.
												if (TSBBoolean.not(CRLValid) || (NewValidityReason & 0x80) == 128)
												{
													getDefaultLogger().addLogEntry("CRL check was not possible or unsuccessful," +
														" proceeding with OCSP check");
													if (getCheckOCSP() && (NewValidity.fpcOrdinal() != 2 || FValidateInvalidCertificates))
													{
														TSBCertificateValidity[] checkValidity = {NewValidity};
														int[] checkReason = {NewValidityReason};
														performOCSPCheck(storage, nestedVars.CurrentCertificate, CACertificate, validationMoment,
															CurrentEntries.getValidationResults(entryIdx).getValidationStack(), checkValidity, checkReason, OCSPValid);
														NewValidity = checkValidity[0];
														NewValidityReason = checkReason[0];
													}
												}
											}
											// When revocation checking is mandatory but neither
											// CRL nor OCSP is mandatory on its own, the pair
											// becomes invalid if every source that existed failed.
											// That is: only CRL existed and 0x80 is set, only OCSP
											// existed and 0x100 is set, or both existed and both
											// bits are set. Example: CRLValid true, OCSPValid
											// false and 0x80 set give cvInvalid. With no source at
											// all nothing changes.
											if (!FMandatoryCRLCheck && (!FMandatoryOCSPCheck && FMandatoryRevocationCheck)
													&& (TSBBoolean.and(CRLValid, TSBBoolean.not(OCSPValid)) && (NewValidityReason & 0x80) == 128
													|| (TSBBoolean.and(OCSPValid, TSBBoolean.not(CRLValid)) && (NewValidityReason & 0x100) == 256
													|| TSBBoolean.and(OCSPValid, CRLValid) && (NewValidityReason & 0x80) == 128
													&& (NewValidityReason & 0x100) == 256)))
											{
												NewValidity = TSBCertificateValidity.cvInvalid;
												getDefaultLogger().addLogEntry("Failed to retrieve adequate revocation information");
											}
											getDefaultLogger().addLogEntry("Revocation check completed");
										}
									}
									else
									{
										// Skipped checks carry the certificate's current result
										// into this CA's entry unchanged.
										NewValidity = CurrValidity;
										NewValidityReason = CurrReason;
									}
									// SubResolved decides whether this CA is followed further. It
									// is true when the pair's result has ordinal 0, and always
									// true for a root validation.
									TSBBoolean.assign(NewValidity.fpcOrdinal() == 0 || isRoot).fpcDeepCopy(SubResolved);
									// When the certificate was its own CA, the CA slot becomes
									// null, so appendResults drops the entry instead of revisiting
									// the same certificate at the next level.
									if (nestedVars.CurrentCertificate == CACertificate)
										CACertificate = null;
									getDefaultLogger().certificateValidationEnd(nestedVars.CurrentCertificate,
										CACertificate, NewValidity, NewValidityReason);
									TSBCertificateValidity[] subValidity = {NewValidity};
									int[] subReason = {NewValidityReason};
									// The AfterCertificateValidation handler may change the
									// validity, the reason and whether this CA is followed, before
									// the entry is stored.
									triggerAfterValidation(nestedVars.CurrentCertificate, CACertificate, subValidity, subReason, SubResolved);
									int added = SubEntries.add(CACertificate, subValidity[0], subReason[0],
										TSBBoolean.assign(CACertificateTrusted), TSBBoolean.assign(SubResolved), true);
									// The CA entry inherits the current entry's stack, which
									// already contains the current certificate.
									int stackLast = CurrentEntries.getValidationResults(entryIdx).getValidationStack().getCount() - 1;
									for (int stackIdx = 0; stackIdx <= stackLast; stackIdx++)
									{
										SubEntries.getValidationResults(added).getValidationStack().add_2(CurrentEntries.
											getValidationResults(entryIdx).getValidationStack().getItem(stackIdx));
									}
								}
								TSBCertificateValidity[] resultValidity = {CurrValidity};
								int[] resultReason = {CurrReason};
								// filterResults folds this certificate's CA results into one entry
								// result and prunes SubEntries to the CAs to follow. It overwrites
								// CACertificateTrusted and Resolved.
								filterResults(SubEntries, nestedVars.CurrentCertificate, isRoot, resultValidity, resultReason,
									CACertificateTrusted, Resolved);
								TSBCertificateValidity EntryValidity = resultValidity[0];
								int EntryReason = resultReason[0];
								PerLevelEntries.add(nestedVars.CurrentCertificate, EntryValidity, EntryReason,
									TSBBoolean.assign(CACertificateTrusted), TSBBoolean.assign(Resolved), false);
								int strategy = FCrossCertificationValidationStrategy.fpcOrdinal();
								// With strategy ordinal 1 or 3, a non-OK entry ends the whole walk
								// on a full validation, and that entry's result becomes the final
								// result.
								if (EntryValidity.fpcOrdinal() != 0 && (strategy == 1 || strategy == 3) && !isRoot)
								{
									getDefaultLogger().addLogEntry("Current level CA validity is not OK." +
										" Current processing strategy instructs us to terminate the validation process.");
									validity[0] = EntryValidity;
									validityReason[0] = EntryReason;
									NextEntries.clear();
									Terminate = true;
								}
								else if (TSBBoolean.and(EntryValidity.fpcOrdinal() == 0, ValidatingTrusted))
								{
									getDefaultLogger().addLogEntry("At least one CA certificate is trusted");
									int trustedStrategy = FCrossCertificationValidationStrategy.fpcOrdinal();
									if (!FForceCompleteChainValidationForTrusted && !isRoot
											&& (trustedStrategy == 0 || trustedStrategy == 2 || trustedStrategy == 3))
									{
										getDefaultLogger().addLogEntry("We are" +
											" instructed not to perform chain validation for it");
										validity[0] = EntryValidity;
										validityReason[0] = EntryReason;
										NextEntries.clear();
										Terminate = true;
									}
									else
									{
										getDefaultLogger().addLogEntry("But we are" +
											" instructed to continue the validation until the whole chain is processed");
										if (TSBBoolean.assign(ValidatingTrusted))
										{
											TrustedCAValidity = EntryValidity;
											TrustedCAReason = EntryReason;
										}
									}
								}
								getDefaultLogger().certificateProcessingEnd(nestedVars.CurrentCertificate, EntryValidity, EntryReason);
								// Resolved is reset to "continue unless terminating" before the
								// AfterCertificateProcessing handler runs. The handler may stop
								// the walk or change the entry result, and its output becomes
								// LevelValidity and LevelReason.
								TSBBoolean.assign(!Terminate).fpcDeepCopy(Resolved);
								TSBCertificateValidity[] processedValidity = {EntryValidity};
								int[] processedReason = {EntryReason};
								triggerAfterProcessing(nestedVars.CurrentCertificate, processedValidity, processedReason, Resolved);
								LevelValidity = processedValidity[0];
								LevelReason = processedReason[0];
								Terminate = TSBBoolean.not(Resolved);
								// Each processed certificate's result goes into the interim cache,
								// and reaches the shared cache only through
								// persistentiateInterimCache after overall success.
								if (FCacheValidationResults)
								{
									String[] interimMsg = {""};
									system.fpc_unicodestr_concat_multi(interimMsg, new String[]{"Adding certificate ",
										nestedVars.CurrentCertificate.getSubjectRDN().saveToDNString(), " to the interim cache"});
									getDefaultLogger().addLogEntry(interimMsg[0]);
									addCertificateToInterimCache(interimCache, nestedVars.CurrentCertificate, validationMoment,
										LevelValidity, LevelReason);
								}
								if (Terminate)
								{
									getDefaultLogger().addLogEntry("Terminating CA validation loop");
									break;
								}
								// CAs are queued for the next level only when the walk continues.
								// appendResults drops entries with a null certificate.
								appendResults(SubEntries, NextEntries);
							}
							String[] finishedMsg = {""};
							system.fpc_unicodestr_concat(finishedMsg, "Finished processing tree level #",
								SBStrUtils.intToStr(nestedVars.CurrPathLen));
							getDefaultLogger().addLogEntry(finishedMsg[0]);
							String[] cumulativeMsg = {""};
							system.fpc_unicodestr_concat_multi(cumulativeMsg, new String[]{"Generating cumulative 'per-level' results out of ",
								SBStrUtils.intToStr(PerLevelEntries.getCount()), " individual results"});
							getDefaultLogger().addLogEntry(cumulativeMsg[0]);
							TSBCertificateValidity[] levelValidity = {LevelValidity};
							int[] levelReason = {LevelReason};
							// The level's entry results are folded the same way as the CA results,
							// which also prunes PerLevelEntries and overwrites the two flags.
							filterResults(PerLevelEntries, null, isRoot, levelValidity, levelReason, CACertificateTrusted, Resolved);
							LevelValidity = levelValidity[0];
							LevelReason = levelReason[0];
							String[] levelResultMsg = {""};
							system.fpc_unicodestr_concat_multi(levelResultMsg, new String[]{"Level validity is ",
								getDefaultLogger().getValidityString(LevelValidity), ", reason is ",
								getDefaultLogger().getValidityReasonString(LevelReason), "; flagging that as interim final validity."});
							getDefaultLogger().addLogEntry(levelResultMsg[0]);
							// At level 0 the last processed entry is the start certificate, so the
							// level result becomes the final result. Deeper levels only degrade
							// it: an OK final result becomes cvChainUnvalidated when the level is
							// not OK, and the level's reason bits are ORed in. Example: a final OK
							// with reason 0 and a level result of cvInvalid with 0x10 give
							// cvChainUnvalidated with 0x10.
							if (nestedVars.CurrentCertificate == certificate)
							{
								validity[0] = LevelValidity;
								validityReason[0] = LevelReason;
							}
							else
							{
								if (validity[0].fpcOrdinal() == 0 && LevelValidity.fpcOrdinal() != 0)
									validity[0] = TSBCertificateValidity.cvChainUnvalidated;
								if (LevelReason != 0)
									validityReason[0] |= LevelReason;
							}
							if (Terminate)
							{
								getDefaultLogger().addLogEntry("Terminating main validation loop");
								break;
							}
							// Advance to the next level. The CAs to follow become the current
							// entries, and the old list is reused for the level after that.
							nestedVars.CurrPathLen++;
							String[] proceedMsg = {""};
							system.fpc_unicodestr_concat_multi(proceedMsg, new String[]{"Proceeding to tree level #",
								SBStrUtils.intToStr(nestedVars.CurrPathLen), " with ", SBStrUtils.intToStr(NextEntries.getCount()),
								" certificates"});
							getDefaultLogger().addLogEntry(proceedMsg[0]);
							TElX509ChainEntryValidationResultList swap = CurrentEntries;
							CurrentEntries = NextEntries;
							NextEntries = swap;
						}
						// An OK result from a trusted certificate replaces the final result under
						// strategies 0, 2 and 3. Under other strategies it does so only when the
						// final result has ordinal 0 or 4.
						if (TrustedCAValidity.fpcOrdinal() == 0)
						{
							getDefaultLogger().addLogEntry("One of intermediary CA certificates is" +
								" trusted, checking if we can pass that as the final validation result");
							int finalStrategy = getCrossCertificationValidationStrategy().fpcOrdinal();
							if (finalStrategy == 0 || finalStrategy == 2 || finalStrategy == 3)
							{
								validity[0] = TrustedCAValidity;
								validityReason[0] = TrustedCAReason;
								getDefaultLogger().addLogEntry("Yes, the chosen strategy allows us to do that");
							}
							else
							{
								int finalValidity = validity[0].fpcOrdinal();
								if (finalValidity == 0 || finalValidity == 4)
								{
									validity[0] = TrustedCAValidity;
									validityReason[0] = TrustedCAReason;
									getDefaultLogger().addLogEntry("Yes, the chosen strategy and final" +
										" validity allow us to do that");
								}
							}
						}
						// Only the start certificate is written to the shared cache directly. The
						// interim results are merged only after a final result of ordinal 0.
						if (FCacheValidationResults)
						{
							String[] cacheMsg = {""};
							system.fpc_unicodestr_concat_multi(cacheMsg, new String[]{"Adding checked certificate" +
								" to the main cache with validity ", getDefaultLogger().getValidityString(validity[0]),
								" and reason ", getDefaultLogger().getValidityReasonString(validityReason[0])});
							getDefaultLogger().addLogEntry(cacheMsg[0]);
							addCertificateToCache(certificate, validationMoment, validity[0], validityReason[0]);
							if (validity[0].fpcOrdinal() == 0)
							{
								getDefaultLogger().addLogEntry("As the validation was successful, adding" +
									" the contents of the interim cache to the main cache");
								persistentiateInterimCache(interimCache);
							}
						}
					}
					finally
					{
						// Frees every working list on all paths, including the early returns after
						// a timeout.
						SBUtils.freeAndNil(new Object[]{interimCache});
						SBUtils.freeAndNil(new Object[]{CurrentEntries});
						SBUtils.freeAndNil(new Object[]{PerLevelEntries});
						SBUtils.freeAndNil(new Object[]{SubEntries});
						SBUtils.freeAndNil(new Object[]{NextEntries});
						SBUtils.freeAndNil(new Object[]{CACertificates});
					}
				}
				else
				{
					// A certificate already on the incoming stack is not validated again, and 8192
					// is added to the caller's reason.
					validity[0] = TSBCertificateValidity.cvChainUnvalidated;
					validityReason[0] += 8192;
				}
			}
			else
				validity[0] = TSBCertificateValidity.cvStorageError;
		}
		catch (Throwable ex)
		{
			// rethrow$ passes checked and unchecked throwables through unchanged.
			throw rethrow$(ex);
		}
	}

    /**
     * Returns true, with the cached validity and reason, when the shared cache holds a usable
     * result at atDate. atDate must fall within the cached certificate's validity period, and a
     * permanently invalid or revoked entry answers at once with its first result. Otherwise the
     * first result stored under the same validation parameters must be less than
     * FCacheValidityTime old; when revocation checking is on, it must also have checked revocation
     * under the same settings. The outputs may be written even when false is returned.
     */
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
        cache.beginRead();
        try {
            idx = cache.indexOf(certificate);
            if (idx >= 0) {
                // Both ends of the validity window are inclusive.
                validDate = (SBUtils.dateTimeCompare(((TElX509CachedCertificate) cache.getCertificate(idx)).getValidFrom(), atDate) <= 0)
                            && (SBUtils.dateTimeCompare(atDate, ((TElX509CachedCertificate) cache.getCertificate(idx)).getValidTo()) <= 0);
                if (validDate) {
                    found = true;
                    if (((TElX509CachedCertificate) cache.getCertificate(idx)).isPermanentlyInvalid() || ((TElX509CachedCertificate) cache.getCertificate(idx)).isRevoked(atDate)) {
                        validity[0] = ((TElX509CachedCertificate) cache.getCertificate(idx)).getValidationResults(0).getValidity();
                        reason[0] = ((TElX509CachedCertificate) cache.getCertificate(idx)).getValidationResults(0).getReason();
                        return found;
                    } else {
                        lastValidationResultIndex = ((TElX509CachedCertificate) cache.getCertificate(idx)).getValidationResultCount() - 1;
                        retResultIdx = -1;
                        if (lastValidationResultIndex >= 0) {
                            // Scans the results from the first. The first one whose parameters
                            // match this validator's current settings is chosen; if none match,
                            // the cache is not used.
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
                        validity[0] = ret.getValidity();
                        reason[0] = ret.getReason();
                        // Example with the default 300000 ms: a result last validated at time T is
                        // usable for any atDate from T up to, but not including, T plus five
                        // minutes.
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
     * True when the stack holds a response for which equalsTo is true. Other item types are
     * skipped, and a null or empty stack gives false.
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

    /**
     * Retrieves the CRLs for the certificate, validates each one and checks whether the
     * certificate is revoked at atDate. A retrieval or validation failure adds reason 0x80, and
     * sets invalid when CRL checks are mandatory. A revoked entry sets invalid and adds reason 2.
     * The logger's begin and end calls bracket the whole check, including early returns.
     */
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

            // crlExists tells internalValidate whether a CRL source existed. It is true when the
            // certificate has distribution points, or always when implicit name lookup is enabled.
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
                        int[] sbcrv_tempvar_0 = new int[1];
                        sbcrv_tempvar_0[0] = reason[0];
                        // retrieveCRLs fills crlStorage and may add 0x80 itself. It throws
                        // EElValidationFailedInternalError when a mandatory distribution point
                        // yields nothing.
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

                    // A failed retrieval always ends the CRL check here. Only a mandatory check
                    // turns it into invalid; otherwise just bit 0x80 remains.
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

                // Each CRL is recorded as used before validation. When the check is not mandatory,
                // a CRL that fails validation is skipped and the next one is tried.
                for (i = 0; i <= crlStorage.getCount() - 1; i++) {
                    crl = crlStorage.getCRL(i);
                    addUsedCRL(crl);
                    getDefaultLogger().addLogEntry("Validating CRL #" + SBStrUtils.intToStr(i + 1));
                    {
                        int[] sbcrv_tempvar_4 = new int[1];
                        sbcrv_tempvar_4[0] = reason[0];
                        // validateCRL finds and checks the CRL's signer, and may validate the
                        // signer's chain recursively using the shared stack.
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
                                if (certItem != null) {

                                    // revoked unless the reason code marks the entry as removed/unrevoked,
                                    // and only if revoked at or before the validation time
                                    if ((((certItem.getExtensions().getIncluded() & 1) != 1) || (!certItem.getExtensions().getReasonCode().getRemoveFromCRL() && (certItem.getExtensions().getReasonCode().getReason() != 256)))
                                            && (SBUtils.isEmptyDateTime(atDate) || (certItem.getRevocationDate().compareTo(atDate) <= 0))) {
                                        logger = getDefaultLogger();
                                        logger.addLogEntry("Certificate is marked as revoked");
                                        triggerCRLError(certificate, retrCRLResult, null, 1005);
                                        validity[0] = TSBCertificateValidity.cvInvalid;
                                        reason[0] |= 2;
                                        return;
                                    }

                                    Object[] sbcrv_tempvar_10 = {certItem};
                                    SBUtils.freeAndNil(sbcrv_tempvar_10);
                                }

                            } finally {
                                // Runs in finally, so the AfterCRLUse handler hears about every
                                // CRL that validated, including the one that marked the
                                // certificate revoked.
                                triggerAfterCRLUse(certificate, parentCertificate, crl);
                            }
                        }

                    }

                }

            } finally {
                Object[] sbcrv_tempvar_11 = {crlStorage};
                SBUtils.freeAndNil(sbcrv_tempvar_11);
            }

        } finally {
            logger = getDefaultLogger();
            logger.certificateCRLRevocationCheckEnd(certificate, validity[0], reason[0], TSBBoolean.assign(crlExists));
        }

    }

  /**
   * First tries a matching response from FKnownOCSPResponses. If none is usable, it asks each OCSP
   * responder listed in the authority information access extension, borrowing a client for each.
   * ocspFound tells internalValidate a source existed. An unsuitable response adds 0x100, and
   * invalid when OCSP is mandatory. A response that leaves the result at ordinal 2 ends the check,
   * while any other response lets the remaining responders be queried too.
   */
  protected final void performOCSPCheck(TElCustomCertStorage chainCerts,
                                        TElX509Certificate cert,
                                        TElX509Certificate issuerCert,
                                        Date validationMoment, ArrayList revocationLists,
                                        TSBCertificateValidity[] validity,
                                        int[] revocationReason,
                                        TSBBoolean ocspFound) {
    try {
      TSBBoolean responseSuitable = new TSBBoolean();
      byte[] ocspReply;

      TElOCSPServerResultWithReply ocspResponse = null;

      getDefaultLogger().certificateOCSPRevocationCheckBegin(cert, validationMoment);

      try {
        TSBBoolean.assign(false).fpcDeepCopy(ocspFound);
        TSBBoolean.assign(false).fpcDeepCopy(responseSuitable);
        ocspReply = SBUtils.emptyArray();

        boolean connectionTried = false;
        boolean validOCSPReceived = false;
        TElOCSPClient client = null;
        String responderURL = "";
        TElOCSPResponse ocspResp = null;
        try {
          // A local response is used only when findMatchingOCSP finds one with a signer, an entry
          // for the certificate, an acceptable signer and freshness at validationMoment.
          ocspResp = findMatchingOCSP(cert, issuerCert, FKnownOCSPResponses, validationMoment);
          if (ocspResp != null) {
            getDefaultLogger().addLogEntry("Matching OCSP response found in local storage");
            TSBCertificateValidity[] innerValidity = new TSBCertificateValidity[1];
            innerValidity[0] = validity[0];
            int[] innerRevReason = new int[1];
            innerRevReason[0] = revocationReason[0];
            checkOCSPResponse(ocspResp, chainCerts, cert, issuerCert, validationMoment, revocationLists, responseSuitable, innerValidity, innerRevReason);
            validity[0] = innerValidity[0];
            revocationReason[0] = innerRevReason[0];
            TSBBoolean.assign(true).fpcDeepCopy(ocspFound);
            triggerAfterOCSPResponseUse(cert, issuerCert, ocspResp);

            // A local response whose entry is missing or unknown is dropped and the responders are
            // asked, even though checkOCSPResponse may already have changed the result.
            if (TSBBoolean.not(responseSuitable)) {
              getDefaultLogger().addLogEntry("...but it is not suitable for current validation");
              ocspResp = null;
            }
          }

          if (ocspResp == null) {
            getDefaultLogger().addLogEntry("Getting OCSP status from online source(s), if they are specified in the certificate");
            // The online path needs the authority information access extension, mask bit 0x2000,
            // with at least one entry. Descriptions with other access methods are skipped.
            if (cert.getExtensions() != null &&
                (cert.getExtensions().getAuthorityInformationAccess() != null) &&
                ((cert.getExtensions().getIncluded() & 0x2000) != 0) &&
                (cert.getExtensions().getAuthorityInformationAccess().getCount() > 0)) {
              int count = cert.getExtensions().getAuthorityInformationAccess().getCount();
              int i = 0;
              do {
                TElAccessDescription aDescr = cert.getExtensions().getAuthorityInformationAccess().getAccessDescription(i);
                if (SBUtils.compareContent(aDescr.getAccessMethod(), TByteArrayConst.assign_2(SBConstants.SB_OID_ACCESS_METHOD_OCSP))) {
                  TSBBoolean.assign(true).fpcDeepCopy(ocspFound);
                  responderURL = aDescr.getAccessLocation().getUniformResourceIdentifier();
                  getDefaultLogger().addLogEntry("OCSP responder found: " + responderURL);
                  TElOCSPClient ocspClient = getOCSPClient(responderURL);
                  try {
                    TElOCSPClient[] arrCl = new TElOCSPClient[1];
                    arrCl[0] = ocspClient;
                    // The BeforeOCSPClientUse handler may replace or disable the client. The
                    // finally block returns the borrowed client, not the replacement, to the pool.
                    triggerBeforeOCSPClientUse(cert, issuerCert, responderURL, arrCl);
                    client = arrCl[0];
                    if (client == null) {
                      getDefaultLogger().addLogEntry("OCSP responder type disabled or not supported");
                      triggerOCSPError(cert, responderURL, client, 2002);
                    } else {
                      getDefaultLogger().addLogEntry("Retrieving OCSP response from " + responderURL);
                      client.setURL(responderURL);

                      // The client gets one-certificate storages for the subject and the issuer.
                      // Both are detached from the client and freed in finally.
                      TElMemoryCertStorage subjectCerts = new TElMemoryCertStorage();
                      try {
                        TElMemoryCertStorage issuerCerts = new TElMemoryCertStorage();
                        try {
                          subjectCerts.add(cert, false);
                          issuerCerts.add(issuerCert, false);

                          client.setCertStorage(subjectCerts);
                          client.setIssuerCertStorage(issuerCerts);

                          // kept when the request fails with an exception
                          int r = 79878;
                          short result = 0;

                          try {
                            ocspResponse = new TElOCSPServerResultWithReply();
                            try {
                              r = client.performRequest(ocspResponse);
                              result = ocspResponse.Result;
                              ocspReply = ocspResponse.Reply;
                            } finally {
                              Object[] responseToFree = {ocspResponse};
                              SBUtils.freeAndNil(responseToFree);
                            }
                          } catch (Exception e) {
                            // defaultExceptionHandler decides whether the exception propagates.
                            // When it does not, the failure is logged and reported as error 2003,
                            // and r keeps its initial value.
                            if (SBUtils.defaultExceptionHandler(e)) {
                              throw e;
                            }
                            getDefaultLogger().addLogEntry("Failed to retrieve OCSP response: " + e.getMessage());
                            triggerOCSPError(cert, responderURL, client, 2003);
                          }

                          // The response is checked only when both the client's return code and
                          // the server result are 0.
                          if ((r == 0) && (result == 0)) {
                            boolean stopChecking;
                            getDefaultLogger().addLogEntry("OCSP response received, checking the certificate against it");

                            ocspResp = new TElOCSPResponse();
                            try {
                              // FPromoteLongOCSPResponses chooses parsing the raw reply over
                              // copying the client's parsed response.
                              if (!FPromoteLongOCSPResponses) {
                                ocspResp.assign(client.getResponse());
                              } else {
                                ocspResp.load(ocspReply, 0, (ocspReply != null) ? ocspReply.length : 0);
                              }

                              TSBCertificateValidity[] innerValidity = new TSBCertificateValidity[1];
                              innerValidity[0] = validity[0];
                              int[] innerRevReason = new int[1];
                              innerRevReason[0] = revocationReason[0];
                              checkOCSPResponse(ocspResp, chainCerts, cert, issuerCert, validationMoment, revocationLists, responseSuitable, innerValidity, innerRevReason);
                              validity[0] = innerValidity[0];
                              revocationReason[0] = innerRevReason[0];
                              // An unsuitable response is reported as error 2004 and adds 0x100.
                              // With a mandatory OCSP check the result becomes invalid.
                              if (TSBBoolean.not(responseSuitable)) {
                                triggerOCSPError(cert, responderURL, client, 2004);
                                if (getMandatoryOCSPCheck()) {
                                  validity[0] = TSBCertificateValidity.cvInvalid;
                                }

                                revocationReason[0] |= 0x100;
                              }

                              triggerAfterOCSPResponseUse(cert, issuerCert, ocspResp);

                              // Ordinal 2 ends the check. Any other outcome marks a response as
                              // received and moves on to the next responder.
                              switch (validity[0].fpcOrdinal()) {
                                case 2:
                                  stopChecking = true;
                                  break;

                                default:
                                  stopChecking = false;
                                  validOCSPReceived = true;
                                  break;
                              }
                            } finally {
                              // The response built here is freed after use; checkOCSPResponse
                              // already stored its own copy through addUsedOCSPResponse when an
                              // entry was found.
                              Object[] respToFree = {ocspResp};
                              SBUtils.freeAndNil(respToFree);
                            }

                            // no further responders are queried
                            if (stopChecking) {
                              return;
                            }
                          } else {
                            getDefaultLogger().addLogEntry("Failed to retrieve OCSP response");
                            triggerOCSPError(cert, responderURL, client, 2003);
                          }
                        } finally {
                          client.setIssuerCertStorage(null);
                          Object[] issuerCertsToFree = {issuerCerts};
                          SBUtils.freeAndNil(issuerCertsToFree);
                        }
                      } finally {
                        client.setCertStorage(null);
                        Object[] subjectCertsToFree = {subjectCerts};
                        SBUtils.freeAndNil(subjectCertsToFree);
                      }
                    }
                  } finally {
                    // The borrowed client returns to the pool even when the request throws.
                    if (ocspClient != null) {
                      FOCSPClients.add_2(ocspClient);
                    }
                  }
                  connectionTried = true;
                }
                i++;
              } while (i < count);
            }
            // Runs when a responder was contacted but no response reached the point where
            // validOCSPReceived is set.
            if (connectionTried && !validOCSPReceived) {
              getDefaultLogger().addLogEntry("Failed to obtain an appropriate OCSP response from any of the sources");
              triggerOCSPError(cert, responderURL, client, 2004);
              revocationReason[0] |= 0x100;
              if (getMandatoryOCSPCheck()) {
                validity[0] = TSBCertificateValidity.cvInvalid;
              }
            }
          }
        } finally {
          // The raw reply is released on every path out of the check.
          byte[][] ocspReplyToWipe = new byte[1][];
          ocspReplyToWipe[0] = ocspReply;
          SBUtils.releaseArray(ocspReplyToWipe);
        }
      } finally {
        getDefaultLogger().certificateOCSPRevocationCheckEnd(cert, validity[0], revocationReason[0], TSBBoolean.assign(ocspFound));
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  /**
   * Merges the interim cache into the shared cache, taking the shared write lock first and then
   * the interim read lock. Only each interim certificate's first result is carried over. A
   * certificate not yet cached is added with it; a cached one gets it as an extra result, which is
   * freed if addValidationResult rejects it. Interim certificates without results are skipped.
   */
  protected final void persistentiateInterimCache(TElCacheCertStorage interimCache) {
    TElCacheCertStorage perminantCache = SBCertValidator.getCertificateCache();

    perminantCache.beginWrite();
    try {
      interimCache.beginRead();
      try {
        for (int i = 0, ub = interimCache.getCount() - 1; i <= ub; i++) {
          TElX509CachedCertificate interimCachedCert = (TElX509CachedCertificate) interimCache.getCertificate(i);
          if (interimCachedCert.getValidationResultCount() < 1) {
            continue;
          }

          int idx = perminantCache.indexOf(interimCachedCert);
          if (idx < 0) {
            // there is no matching certificate there...
            // add the whole cached certificate
            perminantCache.add(interimCachedCert, interimCachedCert.getValidationResults(0).getLastValidatedTime(),
                                          interimCachedCert.getValidationResults(0).getValidity(), interimCachedCert.getValidationResults(0).getReason(), this);
          } else {
            TElX509CachedCertificate cc = (TElX509CachedCertificate) perminantCache.getCertificate(idx);
            TElX509CertificateValidationResult cvr = new TElX509CertificateValidationResult(this);
            cvr.setLastValidatedTime(interimCachedCert.getValidationResults(0).getLastValidatedTime());
            cvr.setValidity(interimCachedCert.getValidationResults(0).getValidity());
            cvr.setReason(interimCachedCert.getValidationResults(0).getReason());

            if (cc.addValidationResult(cvr) < 0) {
              Object[] cvrToFree = {cvr};
              SBUtils.freeAndNil(cvrToFree);
            }
          }
        }
      } finally {
        interimCache.endRead();
      }
    } finally {
      perminantCache.endWrite();
    }
  }

    /**
     * Collects CRLs into storage one distribution point at a time; for each point, the first name
     * that yields a CRL ends that point. Each name is looked up in the CRL manager cache (or
     * FUsedCRLs when that cache is disabled) and in FKnownCRLs, and otherwise downloaded and added
     * to the manager cache. The implicit point is tried last, and only if the real points gave
     * nothing. If storage stays empty, the CRLNeeded handler may supply CRLs. Returns the access
     * point recorded for the last point processed.
     */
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
                // Without mask bit 0x1000 the certificate contributes no distribution points, so
                // only the implicit one can be tried.
                if ((certificate.getExtensions().getIncluded() & 0x1000) == 0) {
                    distCount = 0;
                } else
                    distCount = certificate.getExtensions().getCRLDistributionPoints().getCount();
                lastIndex = distCount - 1;
                // the implicit distribution point is processed after the certificate's own ones
                if ((FLookupCRLByNameIfDPNotPresent)) {
                    setupImplicitDP(certificate, distributionPoint);
                    lastIndex++;
                }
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
                    // Index distCount is the implicit point. It is skipped once any real point
                    // succeeded.
                    if (distCount <= i) {
                        if (success)
                            break;
                        dp2 = distributionPoint;
                    } else {
                        dp2 = certificate.getExtensions().getCRLDistributionPoints().getDistributionPoint(i);
                    }
                    if (dp2 != null) {
                        TElGeneralNames names;

                        // A point's names come from its distribution point name, else from its CRL
                        // issuer names. A point with neither is logged and skipped.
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
                                // Expired CRLs are purged from the manager cache before each
                                // lookup.
                                FCRLManager.purgeExpiredCRLs();
                                crl = findMatchingCRL(certificate, dp2, FCRLManager.getCRLCache(), validationTime);
                                if ((crl == null) && !FCRLManager.getCRLCache().getEnabled())
                                    crl = findMatchingCRL(certificate, dp2, FUsedCRLs, validationTime);

                                if (crl == null) {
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

                                // A cached CRL must still be current at validationTime. It is
                                // added to storage and ends the name loop for this point.
                                if ((crl != null) && crl.getNextUpdate().compareTo(validationTime) >= 0) {
                                    // CRL has been found in cache
                                    getDefaultLogger().addLogEntry("CRL found in the cache");
                                    storage.add(crl);
                                    ap = result;
                                    retrieved = true;
                                    success = true;
                                    break;
                                }

                                // Only directory names, written as comma-separated DNs, and URIs
                                // give an access point. Other name types give an empty one, and
                                // the next name is tried.
                                switch ((name.getNameType().fpcOrdinal())) {
                                    case 2: { // directory name
                                        TElRDNConverter conv = new TElRDNConverter();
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

                                if ((ap == null ? 0 : ap.length()) == 0) {
                                    j++;
                                    lastContacted = ap;
                                    continue;
                                }

                                // The retriever is borrowed from the pool or the manager and
                                // always added back in finally. The BeforeCRLRetrieverUse handler
                                // may replace it or return null to skip the download.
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
                                            // A downloaded CRL already past its nextUpdate at
                                            // validationTime is freed and treated as not found.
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
                                            // Errors that defaultExceptionHandler does not rethrow
                                            // add 0x80 and are reported as error 1003, and the
                                            // next name is tried.
                                            if (SBUtils.defaultExceptionHandler(e))
                                                throw e;
                                            TElX509CertificateValidatorLogger errLogger = getDefaultLogger();
                                            String[] errMsg = new String[1];
                                            system.fpc_initialize_array_unicodestring(errMsg, 0);
                                            errMsg[0] = "";
                                            system.fpc_unicodestr_concat(errMsg, "Failed to retrieve CRL: ", e.getMessage());
                                            errLogger.addLogEntry(errMsg[0]);
                                            triggerCRLError(certificate, ap, retriever, 1003);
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

                                // A downloaded CRL is reported to the handler, added to the
                                // manager cache and to storage, and then freed here because
                                // freeCRL is set for downloads.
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

                                result = "";
                                j++;
                                lastContacted = ap;
                            }

                            if (!retrieved)
                                ap = result;

                            // With a mandatory CRL check, a real distribution point that yielded
                            // no CRL throws. performCRLCheck catches this and marks the
                            // certificate invalid with 0x80.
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

                    result = ap;
                }

                // Runs only when nothing was found. The handler's storage replaces crlStorage, its
                // CRLs are added to storage, and finally frees whichever storage crlStorage then
                // holds.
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
     * True when any general or revocation-related setting differs from the one recorded with the
     * cached result. isCertificateInCache uses it so that a result is reused only under the same
     * revocation settings.
     */
    protected final boolean revocationBasedValidationParametersChanged(TElX509CertificateValidationResult result) {
        return validationParametersChanged(result) || (result.getCheckCRL() != getCheckCRL()) || (result.getCheckOCSP() != getCheckOCSP()) || (result.getIgnoreBadOCSPChains() != getIgnoreBadOCSPChains()) || (result.getMandatoryCRLCheck() != getMandatoryCRLCheck()) || (result.getMandatoryOCSPCheck() != getMandatoryOCSPCheck()) || (result.getMandatoryRevocationCheck() != getMandatoryRevocationCheck()) || (result.getForceRevocationCheckForRoot() != getForceRevocationCheckForRoot()) || (result.getOfflineMode() != getOfflineMode()) || (result.getRevocationCheckPreference().fpcOrdinal() != getRevocationCheckPreference().fpcOrdinal());
    }

    /**
     * Builds a distribution point whose first name is the issuer's DN. When mask bit 0x80 is set,
     * the issuer alternative names follow it. Example: an issuer with two alternative names yields
     * three names, at indexes 0, 1 and 2.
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
     * Passes validity, reason and the continue flag to the handler through a parameter object and
     * copies any changes back. With no handler, all three stay as they were.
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

    /**
     * Same exchange as triggerAfterProcessing, with the issuer also given to the handler; the
     * parameter object is freed in finally.
     */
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
     * The handler receives the current retriever and its return value replaces it, so it can swap
     * in another one or return null to skip the download.
     */
    protected void triggerBeforeCRLRetrieverUse(TElX509Certificate cert, TElX509Certificate issuer, TSBGeneralName GN, String accessPoint, TElCustomCRLRetriever[] crlRetriever) {
        TSBBeforeCRLRetrieverUseEvent tmpHandler = FOnBeforeCRLRetrieverUse;
        if (tmpHandler.method.code != null)
            crlRetriever[0] = tmpHandler.invoke(this, cert, issuer, GN, accessPoint, crlRetriever[0]);

    }

    /**
     * Unlike the CRL variant, the handler is not given the current retriever, and its return value
     * replaces it outright.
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
     * Returns true unless the handler clears processed. internalValidate drops the CA candidates
     * for which this returns false.
     */
    protected boolean triggerCACertificateFound(TElX509Certificate cert, TElX509Certificate caCert, boolean trusted) {
        TSBBoolean processed = new TSBBoolean();
        TSBBoolean.assign(true).fpcDeepCopy(processed);
        TSBCACertificateFoundEvent tmpHandler = FOnCACertificateFound;
        if (tmpHandler.method.code != null)
            tmpHandler.invoke(this, cert, caCert, trusted, processed);

        return TSBBoolean.assign(processed);
    }

    /**
     * caCert is reset to null first, so without a handler no CA is supplied.
     */
    protected void triggerCACertificateNeeded(TElX509Certificate certificate, TElX509Certificate[] caCert) {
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

  /**
   * The handler's storage replaces the one passed in, and retrieveCRLs then frees whichever
   * storage it holds.
   */
  protected void triggerCRLNeeded(final TElX509Certificate Certificate,
      final TElX509Certificate CACertificate, TElCustomCRLStorage[] CRLStorage) {
    if (FOnCRLNeeded.method.code != null) {
      CRLStorage[0] = FOnCRLNeeded.invoke(this, Certificate, CACertificate);
    }
  }

  protected void triggerCRLRetrieved(final TElX509Certificate Certificate,
      final TElX509Certificate CACertificate, TSBGeneralName lDPName,
      final String selectedCDP, final TElAbstractCRL CRL) {
    if (FOnCRLRetrieved.method.code != null) {
      FOnCRLRetrieved.invoke(this, Certificate, CACertificate, lDPName,
          selectedCDP, CRL);
    }
  }

  /**
   * Returns true when no handler is set. With a handler, it returns true unless the handler sets
   * Accepted, so setting Accepted makes the caller ignore the cached result.
   */
  protected boolean triggerCertificateFoundInCache(TElX509Certificate Certificate,
      TSBCertificateValidity Validity, int Reason) {
    TSBBoolean Accepted = new TSBBoolean();
    boolean Result;
    Result = false;
    TSBBoolean.assign(false).fpcDeepCopy(Accepted);
    if (FOnCertificateFoundInCache.method.code == null) {
      return true;
    }
    FOnCertificateFoundInCache.invoke(this, Certificate, Validity, Reason,
        Accepted);
    Result = !TSBBoolean.assign(Accepted);
    return Result;
  }

  protected void triggerOCSPError(TElX509Certificate Certificate,
      final String responderURL, final TElOCSPClient oCSPClient, int errorCode) {
    if (FOnOCSPError.method.code != null) {
      FOnOCSPError.invoke(this, Certificate, responderURL, oCSPClient, errorCode);
    }
  }

  /**
   * Accepted arrives false from validateOCSP. A handler sets it to accept a signer that could not
   * be tied to the issuer certificate.
   */
  protected void triggerOCSPResponseSignerValid(final TElX509Certificate Certificate,
      final TElX509Certificate IssuerCertificate, final TElOCSPResponse OCSPResponse,
      final TElX509Certificate SignerCertificate, TSBBoolean Accepted) {
    if (FOnOCSPResponseSignerValid.method.code != null) {
      FOnOCSPResponseSignerValid.invoke(this, Certificate, IssuerCertificate,
          OCSPResponse, SignerCertificate, Accepted);
    }
  }

  /**
   * Validates with no extra chain storage, online, at the current time.
   */
  public final void validate(final TElX509Certificate Certificate,
      TElX509CertificateValidateResult Result) {
    validate(Certificate, null, false, new Date(), Result);
  }

  /**
   * Returns true when the CRL's signer is found, the signature verifies, and the signer is either
   * good for the purpose or has a chain that validates at the CRL's thisUpdate. A signer with a
   * key usage extension must also allow CRL signing. The CRL stays on InnerStack for the duration,
   * so meeting it again while validating its own signer fails at once with 0x2000 added.
   */
  protected final boolean validateCRL(final TElCustomCertStorage CertStorage,
      TElAbstractCRL CRL, final Date ValidationTime, final ArrayList InnerStack,
      int[] Reason) {
    TElX509Certificate CACert = null;
    TSBBoolean SkipChainValidation = new TSBBoolean();
    TSBCertificateValidity SignatureIssuerValidity = TSBCertificateValidity.cvOk;
    TSBCertificateValidity IntermediateResult = TSBCertificateValidity.cvOk;
    boolean Result = false;
    getDefaultLogger().crlValidationBegin(CRL, ValidationTime);
    try {
      TSBBoolean.assign(false).fpcDeepCopy(SkipChainValidation);
      IntermediateResult = TSBCertificateValidity.cvInvalid;

      // A CRL that is already in the validation stack is not validated again
      if (crlPresentInStack(CRL, InnerStack)) {
        IntermediateResult = TSBCertificateValidity.cvChainUnvalidated;
        Reason[0] += 0x2000;
        Result = false;
        return Result;
      }
      InnerStack.add_2(CRL);

      try {
        // Without mask bit 0x1 the signer is looked up by issuer name only. With it, the CRL's
        // authority key identifier is used as well.
        if ((CRL.getExtensions().getIncluded() & 0x1) != 0x1) {
          CACert = findSignerCertificate(CertStorage, CRL.getIssuer(),
              SBUtils.emptyArray(), SkipChainValidation);
        } else {
          CACert = findSignerCertificate(CertStorage, CRL.getIssuer(), CRL
              .getExtensions().getAuthorityKeyIdentifier().getKeyIdentifier(),
              SkipChainValidation);
        }

        if (CACert == null) {
          getDefaultLogger().addLogEntry(
              "CRL signing certificate was not found");
          Result = false;
        } else {
          // Any return code other than 0 from validate fails the CRL.
          if (CRL.validate(CACert) != 0) {
            getDefaultLogger().addLogEntry("Failed to validate CRL signature");
            Result = false;
          } else {
            // findSignerCertificate set the flag for a trusted signer, a system signer under
            // system trust, or an OK cached certificate. Such signers need no chain validation.
            if (!TSBBoolean.not(SkipChainValidation)) {
              getDefaultLogger().addLogEntry(
                  "CRL signer is trusted, no further validation is needed");
              Result = true;
            } else {
              // The signer chain is validated at the CRL's thisUpdate as a non-root validation
              // that shares InnerStack and Reason, so reason bits from the signer's chain end up
              // in the caller's reason.
              if (!certificatePresentInStack(CACert, InnerStack)) {
                getDefaultLogger().addLogEntry(
                    "Validating CRL signer chain");
                SignatureIssuerValidity = TSBCertificateValidity.cvInvalid;
                TSBCertificateValidity[] Validity = { SignatureIssuerValidity };
                this
                    .internalValidate(CACert, CertStorage, false,
                        CRL.getThisUpdate(), InnerStack,
                        Validity, Reason);
                SignatureIssuerValidity = Validity[0];
              } else {
                getDefaultLogger()
                    .addLogEntry(
                        "CRL signing certificate is already present in the validation stack, so performing no further validation");
                SignatureIssuerValidity = TSBCertificateValidity.cvOk;
              }

              if (SignatureIssuerValidity.fpcOrdinal() == 0) {
                Result = true;

                // Verify Key indicators for CA Cert
                getDefaultLogger()
                    .addLogEntry(
                        "CRL validated successfully, just performing a couple of further policy checks");
                // Check KeyUsage in CA certificate
                if ((CACert.getExtensions().getIncluded() & 0x4) == 0x4) {
                  if (!(CACert.getExtensions().getKeyUsage().getCRLSign())
                      && !FIgnoreRevocationKeyUsage) {
                    IntermediateResult = TSBCertificateValidity.cvInvalid;
                    Reason[0] |= 0x400;
                    Result = false;
                  }
                }

                if (!Result) {
                  getDefaultLogger().addLogEntry("Policy checks failed");
                }
              }
            }
          }
        }
      } finally {
        // The CRL leaves the stack whether validation succeeds, fails or throws.
        InnerStack.remove(CRL);
      }
    } finally {
      getDefaultLogger().crlValidationEnd(CRL, Result, Reason[0]);
    }
    return Result;
  }

  /**
   * Trusted certificates go straight to validate. Otherwise the trimmed, lower-cased address must
   * match an RFC 822 name in the subject alternative names, and the certificate's key usage and
   * extended key usage must allow email use. Each failure sets invalid with 0x400 for usage or
   * 0x200 for the address and asks the AfterCertificateValidation handler whether to go on.
   * Declining returns at once; otherwise validate runs and resets the result.
   */
  public final void validateForSMIME(final TElX509Certificate Certificate,
      final String EmailAddress, final TElCustomCertStorage CertStorage,
      boolean offlineMode, final Date validationTime,
      TElX509CertificateValidateResult Result) {
    TSBBoolean Accepted = new TSBBoolean();
    String NormalizedEmailAddress;
    boolean EmailMatches;
    boolean CheckPerformed;
    Result.Validity = TSBCertificateValidity.cvOk;
    Result.Reason = 0;

    if (getUseSystemStorages()) {
      initializeAndroidStorages();
    }

    NormalizedEmailAddress = SBStrUtils.stringToLower(SBStrUtils
        .stringTrim(EmailAddress));

    // Check if certificate is trusted.
    if (checkIfTrusted(Certificate)) {
      validate(Certificate, CertStorage, offlineMode, validationTime, Result);
      return;
    }

    // Check email address
    if ((NormalizedEmailAddress == null ? 0 : NormalizedEmailAddress.length()) != 0
        && (Certificate.getExtensions().getIncluded() & 0x40) == 0x40) {
      TElAlternativeNameExtension SAN = Certificate.getExtensions()
          .getSubjectAlternativeName();

      if (SAN.getContent().getCount() > 0) {
        int I = 0;
        EmailMatches = true;
        // findNameByType returns the next index of an RFC 822 name from I, or -1. EmailMatches
        // ends false only if such names exist and none match. Example: names a@x and b@y with
        // address " B@Y " match on the second.
        while (true) {
          I = SAN.getContent().findNameByType(TSBGeneralName.gnRFC822Name, I);
          if (I != -1) {
            // A compare result of 0 means the two lower-cased, trimmed strings are equal.
            if ((system.fpc_unicodestr_compare_equal(SBStrUtils
                .stringToLower(SBStrUtils.stringTrim(SAN.getContent()
                    .getName(I).getRFC822Name())), NormalizedEmailAddress)) == 0) {
              EmailMatches = true;
              break;
            }
            I++;
            EmailMatches = false;
          }
          if (I == -1) {
            break;
          }
        }
      } else {
        EmailMatches = true;
      }
    } else {
      EmailMatches = true;
    }

    // Key usages are only checked when the email address matches
    if (EmailMatches) {
      // CheckPerformed keeps a key usage failure from also running the extended key usage check.
      CheckPerformed = false;
      // Check digital signature and nonrepudiation key usage
      if ((Certificate.getExtensions().getIncluded() & 0x4) == 0x4) {
        if (!(Certificate.getExtensions().getKeyUsage().getDigitalSignature())
            && !(Certificate.getExtensions().getKeyUsage().getNonRepudiation())) {
          CheckPerformed = true;
          Result.Validity = TSBCertificateValidity.cvInvalid;
          Result.Reason |= 0x400;
          TSBBoolean.assign(false).fpcDeepCopy(Accepted);
          TSBCertificateValidity[] ValidityRef = { Result.Validity };
          int[] ReasonRef = { Result.Reason };
          triggerAfterValidation(Certificate, null, ValidityRef, ReasonRef,
              Accepted);
          Result.Validity = ValidityRef[0];
          Result.Reason = ReasonRef[0];
          if (TSBBoolean.not(Accepted)) {
            return;
          }
        }
      }

      // Check SMIME extended key usage
      if (!CheckPerformed &&
          (Certificate.getExtensions().getIncluded() & 0x800) == 0x800) {
        if (!(Certificate.getExtensions().getExtendedKeyUsage().getEmailProtection())) {
          Result.Validity = TSBCertificateValidity.cvInvalid;
          Result.Reason |= 0x400;
          TSBBoolean.assign(false).fpcDeepCopy(Accepted);
          TSBCertificateValidity[] ValidityRef = { Result.Validity };
          int[] ReasonRef = { Result.Reason };
          triggerAfterValidation(Certificate, null, ValidityRef, ReasonRef,
              Accepted);
          Result.Validity = ValidityRef[0];
          Result.Reason = ReasonRef[0];
          if (TSBBoolean.not(Accepted)) {
            return;
          }
        }
      }
    }

    if (!EmailMatches) {
      Result.Validity = TSBCertificateValidity.cvInvalid;
      Result.Reason |= 0x200;
      TSBBoolean.assign(false).fpcDeepCopy(Accepted);
      TSBCertificateValidity[] ValidityRef = { Result.Validity };
      int[] ReasonRef = { Result.Reason };
      triggerAfterValidation(Certificate, null, ValidityRef, ReasonRef,
          Accepted);
      Result.Validity = ValidityRef[0];
      Result.Reason = ReasonRef[0];
      if (TSBBoolean.not(Accepted)) {
        return;
      }
    }

    validate(Certificate, CertStorage, offlineMode, validationTime, Result);
  }

  public final void validateForSSL(final TElX509Certificate Certificate,
      final String HostName, final String CipherSuite, TSBHostRole HostRole,
      final TElCustomCertStorage CertStorage, boolean offlineMode,
      final Date validationTime, TElX509CertificateValidateResult Result) {
    // Passes false for internal validation, so the chain certificates and used data are reset
    // before chain validation.
    validateForSSL(Certificate, HostName, CipherSuite, HostRole, CertStorage,
        offlineMode, validationTime, false, Result);
  }

  public final void validateForTimestamping(final TElX509Certificate Certificate,
      final TElCustomCertStorage CertStorage, boolean offlineMode,
      final Date validationTime, TElX509CertificateValidateResult Result) {
    TSBBoolean Accepted = new TSBBoolean();
    Result.Validity = TSBCertificateValidity.cvOk;
    Result.Reason = 0;
    // Require digital signature or nonrepudiation key usage and time stamping
    // as the only extended key usage
    if ((Certificate.getExtensions().getIncluded() & 0x4) != 0x4
        || !(Certificate.getExtensions().getKeyUsage().getDigitalSignature())
            && !(Certificate.getExtensions().getKeyUsage().getNonRepudiation())
        || (Certificate.getExtensions().getIncluded() & 0x800) != 0x800
        || Certificate.getExtensions().getExtendedKeyUsage()
            .getTotalUsageCount() != 1
        || !(Certificate.getExtensions().getExtendedKeyUsage().getTimeStamping())) {
      // On failure the result is marked invalid with 0x400, and the handler may stop here. If it
      // lets the call continue, validate resets the result and replaces it.
      Result.Validity = TSBCertificateValidity.cvInvalid;
      Result.Reason |= 0x400;
      TSBBoolean.assign(false).fpcDeepCopy(Accepted);
      TSBCertificateValidity[] ValidityRef = { Result.Validity };
      int[] ReasonRef = { Result.Reason };
      triggerAfterValidation(Certificate, null, ValidityRef, ReasonRef,
          Accepted);
      Result.Validity = ValidityRef[0];
      Result.Reason = ReasonRef[0];
      if (TSBBoolean.not(Accepted)) {
        return;
      }
    }

    validate(Certificate, CertStorage, offlineMode, validationTime, Result);
  }

  /**
   * Decides whether an OCSP response can be relied on. If the issuer itself signed it, only the
   * signature and, unless the issuer is trusted, the issuer's chain are checked. A dedicated
   * signer must be tied to the issuer by name, by key or by key identifier, or else be accepted by
   * the OCSPResponseSignerValid handler. An untrusted signer's chain is validated at producedAt
   * unless it is on the stack or has the no-check extension, and a dedicated signer's usage
   * extensions must allow signing.
   */
  protected final boolean validateOCSP(final TElCustomCertStorage CertStorage,
      final TElX509Certificate Certificate,
      final TElX509Certificate IssuerCertificate,
      final TElOCSPResponse OCSPResponse, final Date ValidationTime,
      final ArrayList InnerStack, int[] Reason) {
    TElX509Certificate SignerCertificate;
    TSBBoolean SkipChainValidation = new TSBBoolean();
    TSBBoolean SkipKUCheck = new TSBBoolean();
    TSBCertificateValidity IntermediateResult = TSBCertificateValidity.cvOk;
    TSBCertificateValidity SignerValidationResult = TSBCertificateValidity.cvInvalid;
    boolean DedicatedSigner;
    byte[] CAKeyBlob;
    byte[] IssuerKeyBlob;
    boolean Result;

    SignerCertificate = IssuerCertificate;
    Result = false;

    TSBBoolean.assign(false).fpcDeepCopy(SkipKUCheck);
    TSBBoolean.assign(false).fpcDeepCopy(SkipChainValidation);
    CAKeyBlob = SBUtils.emptyArray();
    IssuerKeyBlob = SBUtils.emptyArray();

    // An OCSP response that is already in the validation stack is not validated again
    if (ocspResponsePresentInStack(OCSPResponse, InnerStack)) {
      IntermediateResult = TSBCertificateValidity.cvChainUnvalidated;
      Reason[0] += 0x2000;
      Result = false;
      return Result;
    }

    // The response stays on InnerStack while its signer is validated, so meeting it again fails
    // with 0x2000 instead of recursing.
    InnerStack.add_2(OCSPResponse);
    try {
      // isSignerCertificate tells whether the issuer certificate itself signed the response.
      DedicatedSigner = !(OCSPResponse.isSignerCertificate(IssuerCertificate));
      Result = true;
      if (DedicatedSigner) {
        getDefaultLogger().addLogEntry(
            "OCSP response is signed with a dedicated certificate");
        SignerCertificate = OCSPResponse.getSignerCertificate();
        // Check whether the signer certificate is related to the issuer certificate
        if (SignerCertificate != null) {
          boolean KeyMatches;
          boolean KeyIDMatches;
          // The signer counts as related by name when its issuer equals the issuer's subject or
          // the issuer's own issuer. The key comparisons run only when neither name matches.
          TSBBoolean.assign((SBRDN.compareRDN(
              SignerCertificate.getIssuerRDN(), IssuerCertificate
                  .getSubjectRDN()))
              || (SBRDN.compareRDN(SignerCertificate.getIssuerRDN(),
                  IssuerCertificate.getIssuerRDN()))).fpcDeepCopy(SkipChainValidation);
          if (!TSBBoolean.not(SkipChainValidation)) {
            KeyIDMatches = false;
            KeyMatches = false;
          } else {
            TElX509Certificate CACertificate = this.findCA(CertStorage,
                SignerCertificate, SkipKUCheck);

            // If no CA for the signer is found locally, the certificates embedded in the response
            // are searched, but only when there is more than one of them.
            if (CACertificate == null
                && OCSPResponse.getCertificates().getCount() > 1) {
              CACertificate = this.findCA(OCSPResponse.getCertificates(),
                  SignerCertificate, SkipKUCheck);
            }

            if (CACertificate == null || IssuerCertificate == null) {
              KeyMatches = false;
            } else {
              // The signer's CA must have the same public key as the issuer certificate
              byte[][] KeyBlob = new byte[1][];
              system.fpc_initialize_array_dynarr(KeyBlob, 0);
              CACertificate.getPublicKeyBlob(KeyBlob);
              CAKeyBlob = KeyBlob[0];
              KeyBlob = new byte[1][];
              system.fpc_initialize_array_dynarr(KeyBlob, 0);
              IssuerCertificate.getPublicKeyBlob(KeyBlob);
              IssuerKeyBlob = KeyBlob[0];
              KeyMatches = SBUtils.compareMem(CAKeyBlob, IssuerKeyBlob);
              SBUtils.releaseArray(new byte[][] { CAKeyBlob });
              SBUtils.releaseArray(new byte[][] { IssuerKeyBlob });
            }

            // The key identifier comparison runs only when the keys did not match. It uses the
            // signer's mask bit 0x1 and the issuer's mask bit 0x2.
            KeyIDMatches = !KeyMatches
                && ((SignerCertificate.getExtensions().getIncluded() & 0x1) == 0x1)
                && ((IssuerCertificate.getExtensions().getIncluded() & 0x2) == 0x2)
                && SBUtils.compareContent(SignerCertificate.getExtensions()
                    .getAuthorityKeyIdentifier().getValue(), IssuerCertificate
                    .getExtensions().getSubjectKeyIdentifier().getValue());
          }

          if (!TSBBoolean.or(KeyIDMatches || KeyMatches, SkipChainValidation)) {
            // The signer could not be related to the issuer, so ask the user
            getDefaultLogger()
                .addLogEntry(
                    "The credentials of the OCSP signing certificate are wrong and require explicit confirmation from user");
            // The handler starts from false. If it leaves the flag false, the signer is dropped
            // and the response fails.
            TSBBoolean.assign(false).fpcDeepCopy(SkipChainValidation);
            triggerOCSPResponseSignerValid(Certificate, IssuerCertificate,
                OCSPResponse, SignerCertificate, SkipChainValidation);
            if (TSBBoolean.not(SkipChainValidation)) {
              SignerCertificate = null;
            }
          }
        }
      } else {
        getDefaultLogger().addLogEntry(
            "OCSP response is signed with the CA certificate");
      }

      if (SignerCertificate != null) {
        getDefaultLogger().addLogEntry("Checking OCSP response signature");
        // A validate result of ordinal 0 means the signature verifies; anything else fails the
        // response.
        if (OCSPResponse.validate(SignerCertificate).fpcOrdinal() == 0) {

          getDefaultLogger().addLogEntry("OCSP signature is OK");
          // In case we've got a trusted (ocsp signing) certificate: mark as good
          if (checkIfTrusted(SignerCertificate)) {
            getDefaultLogger().addLogEntry(
                "OCSP response signed by a trusted certificate, skipping further validation");
            Result = true;
          } else {

            // Validate the signer chain unless the signer is already in the stack
            // or has the ocsp-no-check extension
            if (!certificatePresentInStack(SignerCertificate, InnerStack)
                && !hasOCSPNoCheckExtension(SignerCertificate, ValidationTime)) {
              getDefaultLogger().addLogEntry(
                  "Validating OCSP signer chain");
              // With a caller storage, the signer chain uses a temporary storage that combines it
              // with the response's certificates; otherwise only the response's certificates are
              // used. Reason is shared, so the signer chain's bits reach the caller.
              if (CertStorage != null) {
                TElMemoryCertStorage MemoryStorage = new TElMemoryCertStorage(null);
                try {
                  CertStorage.exportTo(MemoryStorage);
                  OCSPResponse.getCertificates().exportTo(MemoryStorage);
                  TSBCertificateValidity[] Validity = { SignerValidationResult };
                  this.internalValidate(SignerCertificate,
                      MemoryStorage, false, OCSPResponse.getProducedAt(),
                      InnerStack, Validity, Reason);
                  IntermediateResult = Validity[0];
                } finally {
                  SBUtils.freeAndNil(new Object[] { MemoryStorage });
                }
              } else {
                TSBCertificateValidity[] Validity = { SignerValidationResult };
                this.internalValidate(SignerCertificate, OCSPResponse
                    .getCertificates(), false, OCSPResponse.getProducedAt(),
                    InnerStack, Validity, Reason);
                IntermediateResult = Validity[0];
              }
            } else {
              IntermediateResult = TSBCertificateValidity.cvOk;
              getDefaultLogger()
                  .addLogEntry(
                      "OCSP signing certificate is already present in the validation stack or has ocsp-no-check extension, skipping further processing");
            }

            if (IntermediateResult.fpcOrdinal() != 0) {
              Result = false;
            }

            if (!Result) {
              return Result;
            }

            // Verify Key indicators for the OCSP signer certificate
            getDefaultLogger()
                .addLogEntry(
                    "OCSP response validated successfully, just performing a couple of further policy checks");

            // Usage checks apply only to dedicated signers, and only when the extension is
            // present. FIgnoreRevocationKeyUsage turns both off, and a failure adds 0x400.
            if (DedicatedSigner) {
              // Check KeyUsage in OCSP signer certificate
              if ((SignerCertificate.getExtensions().getIncluded() & 0x4) == 0x4) {
                if (!(SignerCertificate.getExtensions().getKeyUsage()
                    .getDigitalSignature())
                    && !(SignerCertificate.getExtensions().getKeyUsage()
                        .getNonRepudiation())
                    && !FIgnoreRevocationKeyUsage) {
                  IntermediateResult = TSBCertificateValidity.cvInvalid;
                  Reason[0] |= 0x400;
                  Result = false;
                }
              }
              // Check ExtendedKeyUsage in OCSP signer certificate
              if ((SignerCertificate.getExtensions().getIncluded() & 0x800) == 0x800) {
                if (!(SignerCertificate.getExtensions()
                    .getExtendedKeyUsage().getOCSPSigning())
                    && !FIgnoreRevocationKeyUsage) {
                  IntermediateResult = TSBCertificateValidity.cvInvalid;
                  Reason[0] |= 0x400;
                  Result = false;
                }
              }
            }

            if (!Result) {
              getDefaultLogger().addLogEntry("Policy checks failed");
            }
          }
        } else {
          Result = false;
        }
      } else {
        Result = false;
      }
    } finally {
      // The response leaves the stack on every exit, including the early return after a failed
      // signer chain.
      InnerStack.remove(OCSPResponse);
    }

    return Result;
  }
		
	/**
	 * True when any general validation setting differs from the one stored with the cached result.
	 * isCertificateInCache then skips that result.
	 */
	protected final boolean validationParametersChanged(TElX509CertificateValidationResult AResult)
	{		
		return 
			(getIgnoreSystemTrust() != AResult.getIgnoreSystemTrust()) ||
			(getUseSystemStorages() != AResult.getUseSystemStorages()) ||
			(getCheckValidityPeriodForTrusted() != AResult.getCheckValidityPeriodForTrusted()) ||
			(getIgnoreCAKeyUsage() != AResult.getIgnoreCAKeyUsage()) ||
			(getIgnoreRevocationKeyUsage() != AResult.getIgnoreRevocationKeyUsage()) ||
			(getIgnoreCABasicConstraints() != AResult.getIgnoreCABasicConstraints()) ||
			(getIgnoreCANameConstraints() != AResult.getIgnoreCANameConstraints()) ||
			(getValidateInvalidCertificates() != AResult.getValidateInvalidCertificates()) ||
			(getForceCompleteChainValidationForTrusted() != AResult.getForceCompleteChainValidationForTrusted()) ||
			(getRevocationMomentGracePeriod() != AResult.getRevocationMomentGracePeriod()) ||
			(getImplicitlyTrustSelfSignedCertificates() != AResult.getImplicitlyTrustSelfSignedCertificates()) ||
			(getLookupCRLByNameIfDPNotPresent() != AResult.getLookupCRLByNameIfDPNotPresent()) ||
			(getSkipSubjectNameIfAltNameExists() != AResult.getSkipSubjectNameIfAltNameExists()) ||
			(getIgnoreSSLKeyUsage() != AResult.getIgnoreSSLKeyUsage())
		;
	}
	
	/**
	 * Initialises the system store on first use when enabled, resets the per-run state, records
	 * the start tick for the time limit and runs internalValidate, offline for this call when
	 * asked. AResult starts at OK with reason 0, so its incoming values are discarded.
	 */
	public final void validate(
		TElX509Certificate ACertificate, 
		TElCustomCertStorage AChain, 
		boolean AOfflineMode, 
		Date AValidationMoment, 
		TElX509CertificateValidateResult AResult)
	{		
		// findSignerCertificate and findCA read this moment when they pick cached results.
		FCurrentValidityMoment = AValidationMoment;

		if (getUseSystemStorages())
			initializeAndroidStorages();

		SBRandom.sbRndSeed(SBUtils.emptyArray());

		AResult.Validity = TSBCertificateValidity.cvOk;
		AResult.Reason = 0;
		// Chain certificates from a previous run are dropped; FCachedCACertificates is kept.
		FChainCertificates.clear();
		
		clearUsedValidationInfo();

		FValidationStart = (int) SBUtils.getTickCount();

		TSBCertificateValidity[] AValidityParam = new TSBCertificateValidity[1];
		AValidityParam[0] = AResult.Validity;
		
		int[] AReasonParam = new int[1];
		AReasonParam[0] = AResult.Reason;		

		internalValidateWithOfflineMode(ACertificate, AChain, AOfflineMode, AValidationMoment, AValidityParam, AReasonParam);
		
		AResult.Validity = AValidityParam[0];
		AResult.Reason = AReasonParam[0];
	}

	/**
	 * Unless the certificate is explicitly trusted, this first checks that it names the host or
	 * the address and then that its usage suits the role. Each failure marks invalid with 0x200
	 * for the name or 0x400 for usage and lets the AfterCertificateValidation handler stop. If the
	 * handler continues, the result is reset to OK before chain validation.
	 * AAllowInternalValidation keeps the chain certificates and used data of an earlier run.
	 */
	public final void validateForSSL(
		TElX509Certificate ACertificate,
		String	host, 
		String	address, 
		TSBHostRole ARole, 
		TElCustomCertStorage AChain,
		boolean AOfflineMode,
		Date AValidationMoment, 
		boolean AAllowInternalValidation,
		TElX509CertificateValidateResult AResult)
	{		
		boolean match = false, ext_found;  
		
		TName subj_cn = new TName();
		
		byte[] a = null, an = null;
		String dnsName;
		TSBCertificateValidity[] AValidityParam;
		int[] AReasonParam;
		TSBBoolean AllowContinue = new TSBBoolean();
	
		FCurrentValidityMoment = AValidationMoment;
		AResult.Validity = TSBCertificateValidity.cvOk;
		AResult.Reason = 0;				

		if (getUseSystemStorages())
			initializeAndroidStorages();
			
		// first, check hostname
		String tempHost = SBStrUtils.stringTrim(host);
		
		// punycode form of the host name
		String punyHost = SBPunycode.toASCII(tempHost);
		
		tempHost = SBStrUtils.stringToLower(tempHost);
		
		String tempHost2 = SBStrUtils.stringTrim(address);
			
		tempHost2 = SBStrUtils.stringToLower(tempHost2);

		if (checkIfTrusted(ACertificate))
		{
			AResult.Validity = TSBCertificateValidity.cvOk;
			AResult.Reason = 0;	
		}
		else
		{
			// subject alternative name extension present
			ext_found = (ACertificate.getExtensions().getIncluded() & 0x40) == 0x40;
			// The host is matched against the DNS names in the subject alternative names in both
			// its lower-case and punycode forms, using domainNameMatchesCertSN. The address is
			// then compared, as octets, with the IP address names.
			if (ext_found)
			{
				TElAlternativeNameExtension san_ext = ACertificate.getExtensions().getSubjectAlternativeName();
				if (san_ext.getContent().getCount() > 0)
				{						
					if (!SBStrUtils.stringIsEmpty(tempHost))
					{
						int index = 0;
						do
						{
							index = san_ext.getContent().findNameByType(TSBGeneralName.gnDNSName, index);
							if (index != -1)
							{
								dnsName = SBStrUtils.stringToLower(SBStrUtils.stringTrim(san_ext.getContent().getName(index).getDNSName()));
								if (SBStrUtils.domainNameMatchesCertSN(tempHost, dnsName))
								{
									match = true;
									break;
								}
								// punycode form of the host name
								else if (SBStrUtils.domainNameMatchesCertSN(punyHost, dnsName))
								{
									match = true;
									break;
								}
							}
							else
							{
								break;
							} 

							index++;

						} while (true);
					}
			
					if (!match)
					{
						if (!SBStrUtils.stringIsEmpty(tempHost2))
						{
							// checking IPv4 and IPv6 addresses 
							a = SBX509Ext.ipAddressToOctets(tempHost2);
							if ((a != null ? a.length : 0) != 0)
							{
								int index = 0;
								do
								{
									index = san_ext.getContent().findNameByType(TSBGeneralName.gnIPAddress, index);
									if (index != -1)
									{
										// Both sides are compared as octets from
										// ipAddressToOctets; an entry that does not convert is
										// skipped. Each octet array is released after use.
										an = SBX509Ext.ipAddressToOctets(san_ext.getContent().getName(index).getIpAddress());
										if ((an != null ? an.length : 0) != 0)
										{							
											match = SBUtils.compareContent(a, an);
											byte[][] anHolder = new byte[][] { an };
											SBUtils.releaseArray(anHolder);
											an = anHolder[0];
											if (match)
											{
												break;
											}									
										}
										
									}
									else
									{
										break;
									}
									index++;
								} while (true);

								byte[][] aHolder = new byte[][] { a };
								SBUtils.releaseArray(aHolder);
								a = aHolder[0];
							}
						}
					}
					
				}
			}

			if ((FSkipSubjectNameIfAltNameExists || match) && ext_found)
			{
				// the CN is not compared when a SAN entry matched or the SAN extension takes precedence
			}
			else
			{
				// trying to compare the certificate subject name 
				ACertificate.getSubjectName().fpcDeepCopy(subj_cn);
				String cn = subj_cn.CommonName;
				String name = SBStrUtils.stringToLower(SBStrUtils.stringTrim(cn));

				if ( !SBStrUtils.stringIsEmpty(tempHost) &&
					(SBStrUtils.domainNameMatchesCertSN(tempHost, name) || 
					 SBStrUtils.domainNameMatchesCertSN(punyHost, name)))
				{
					match = true;
				}
				else
				{			
					match = false;
				}
				
				if (!match)
				{
					if (!SBStrUtils.stringIsEmpty(tempHost2))
					{
						// checking IPv4 and IPv6 addresses 			
						a = SBX509Ext.ipAddressToOctets(tempHost2);
						if ((a != null ? a.length : 0) != 0)
						{

							// The common name is also tried as an IP address when the address did
							// not match it as a name.
							an = SBX509Ext.ipAddressToOctets(cn);

							if ((an != null ? an.length : 0) != 0)
							{
								match = SBUtils.compareContent(a, an);
								byte[][] anHolder = new byte[][] { an };
								SBUtils.releaseArray(anHolder);
								an = anHolder[0];
							}
							
							byte[][] aHolder = new byte[][] { a };
							SBUtils.releaseArray(aHolder);
							a = aHolder[0];
						}
					}
				}
			}
			
			// Usage is checked only after a name match and unless FIgnoreSSLKeyUsage is set. A
			// certificate with neither usage extension fails.
			if (match && !FIgnoreSSLKeyUsage)
			{
				// key usage or extended key usage extension present
				ext_found = ((ACertificate.getExtensions().getIncluded() & 4) == 4) ||
					((ACertificate.getExtensions().getIncluded() & 0x800) == 0x800);

				if (!ext_found)
				{
					AResult.Validity = TSBCertificateValidity.cvInvalid;
					AResult.Reason |= 0x400;
					
					AllowContinue = TSBBoolean.assign(false);
					AValidityParam = new TSBCertificateValidity[1];
					AValidityParam[0] = AResult.Validity;				
					AReasonParam = new int[1];
					AReasonParam[0] = AResult.Reason;			
					triggerAfterValidation(ACertificate, null, AValidityParam, AReasonParam, AllowContinue);
					AResult.Validity = AValidityParam[0];
					AResult.Reason = AReasonParam[0];					

					if (TSBBoolean.not(AllowContinue))
					{
						return;
					}
				}
				else
				{
					// Digital signature key usage alone satisfies the check; otherwise the
					// extended key usage must allow the role.
					boolean usage_ok = false;

					if (((ACertificate.getExtensions().getIncluded() & 4) == 4) && (ACertificate.getExtensions().getKeyUsage().getDigitalSignature()))
					{
						usage_ok = true;
					}
					// role ordinals 1 and 3 permit server use, 2 and 3 permit client use
					if ((!usage_ok && ((ACertificate.getExtensions().getIncluded() & 0x800) == 0x800) 
						&& ((ARole.fpcOrdinal() == 1) || (ARole.fpcOrdinal() == 3)) 
						&& (ACertificate.getExtensions().getExtendedKeyUsage().getServerAuthentication()))
						|| (((ARole.fpcOrdinal() == 2) || (ARole.fpcOrdinal() == 3)) 
						&& (ACertificate.getExtensions().getExtendedKeyUsage().getClientAuthentication())))
					{
						usage_ok = true;
					}

					if (!usage_ok)
					{
						AResult.Validity = TSBCertificateValidity.cvInvalid;
						AResult.Reason |= 0x400;

						AllowContinue = TSBBoolean.assign(false);
						AValidityParam = new TSBCertificateValidity[1];
						AValidityParam[0] = AResult.Validity;				
						AReasonParam = new int[1];
						AReasonParam[0] = AResult.Reason;			
						triggerAfterValidation(ACertificate, null, AValidityParam, AReasonParam, AllowContinue);
						AResult.Validity = AValidityParam[0];
						AResult.Reason = AReasonParam[0];

						if (TSBBoolean.not(AllowContinue))
						{
							return;
						}
					}
				}
			}

			// With no name match the result becomes invalid with 0x200, and the handler may stop
			// the validation here.
			if (!match)
			{
				AResult.Validity = TSBCertificateValidity.cvInvalid;
				AResult.Reason |= 0x200;

				AllowContinue = TSBBoolean.assign(false);
				AValidityParam = new TSBCertificateValidity[1];
				AValidityParam[0] = AResult.Validity;				
				AReasonParam = new int[1];
				AReasonParam[0] = AResult.Reason;
				triggerAfterValidation(ACertificate, null, AValidityParam, AReasonParam, AllowContinue);
				AResult.Validity = AValidityParam[0];
				AResult.Reason = AReasonParam[0];

				if (TSBBoolean.not(AllowContinue))
				{
					return;
				}
			}
		}
		// hostname checked 


		AResult.Validity = TSBCertificateValidity.cvOk;
		// Any name or usage failure that the handler let through is discarded here, so the final
		// result reflects chain validation only.
		AResult.Reason = 0;

		// When internal validation is allowed, the chain certificates and used data from the
		// previous run stay in place.
		if (!AAllowInternalValidation)
		{
			FChainCertificates.clear();
			clearUsedValidationInfo();
		}
		

		SBRandom.sbRndSeed(SBUtils.emptyArray());
		
		FValidationStart = (int) SBUtils.getTickCount();

		AValidityParam = new TSBCertificateValidity[1];
		AValidityParam[0] = AResult.Validity;
		
		AReasonParam = new int[1];
		AReasonParam[0] = AResult.Reason;		
		
		internalValidateWithOfflineMode(ACertificate, AChain, AOfflineMode, AValidationMoment, AValidityParam, AReasonParam);
		
		AResult.Validity = AValidityParam[0];
		AResult.Reason = AReasonParam[0];		
	}

	
	/**
	 * Fills ARes with issuer candidates, searched in order: the given chain, cached certificates
	 * with OK results, the validated certificates' chains, the trusted storages (marked trusted),
	 * the known storages, cached CAs, and the system store (trusted unless system trust is
	 * ignored). With strategy ordinal 3 the search stops after the first source that yields a
	 * candidate. Only when nothing is found locally are CA-issuers locations from the authority
	 * information access extension tried, stopping at the first certificate downloaded.
	 */
	protected final void findCA(TElCustomCertStorage AChain, 
		TElX509Certificate ACert, TElX509CACertificateList ARes)
	{		
		try
		{
			$SBCertValidator$$_fpc_nestedvars$503 findContext = new $SBCertValidator$$_fpc_nestedvars$503();
			findContext.Res = ARes;
			findContext.Certificate = ACert;
			
			findContext.Res.clear();

			getDefaultLogger().addLogEntry("Looking for CAs for the certificate (" + 
						SBCertValidator.getCertIdentifierForLogger(findContext.Certificate) + ")");
			
			ArrayList caCache = new ArrayList();
			try
			{
				// with the cross-certification strategy of ordinal 3 the search stops at the first source that yields CAs
				$findCA$1669$addCACertificates(findContext, AChain, false);
				if (FCrossCertificationValidationStrategy.fpcOrdinal() == 3 && findContext.Res.getCount() > 0)
				{
					return;
				}

				TElCustomCertStorage storage = SBCertValidator.getCertificateCache();
				storage.beginRead();
				try
				{									
					int i = 0;
					TElX509CachedCertificate cc = null;
					TElX509CertificateValidationResult valRes = null;
					// The shared cache is read under its read lock. A cached issuer counts only
					// when it has a result fresh at FCurrentValidityMoment with ordinal 0 and
					// reason 0.
					storage.getIssuerCertificates(findContext.Certificate, caCache, true);
					for (i = 0; i < (caCache.getCount() - 1) + 1; i++)
					{
						cc = (TElX509CachedCertificate)(caCache.getItem(i));
						valRes = cc.findResultByValidityMoment(
							FCurrentValidityMoment, FCacheValidityTime);
						if (valRes != null && 
							valRes.getValidity().fpcOrdinal() == 0 && valRes.getReason() == 0)
						{ 						
							findContext.Res.add(cc, false, true);
						}
					}
				}
				finally
				{
					storage.endRead();
				}

				if (FCrossCertificationValidationStrategy.fpcOrdinal() == 3 && findContext.Res.getCount() > 0)
				{
					return;
				}
						
				$findCA$1669$addCACertificates(findContext, FChainCertificates, false);
				if (FCrossCertificationValidationStrategy.fpcOrdinal() == 3 && findContext.Res.getCount() > 0)
				{
					return;
				}
				
				int i = 0;
				for (i = 0; i < (FTrustedCertificates.getCount() - 1) + 1; i++)
				{
					$findCA$1669$addCACertificates(findContext, (TElCustomCertStorage)(FTrustedCertificates.getItem(i)), true);
				}
				if (FCrossCertificationValidationStrategy.fpcOrdinal() == 3 && findContext.Res.getCount() > 0)
				{
					return;
				}
				
				for (i = 0; i < (FKnownCertificates.getCount() - 1) + 1; i++)
				{
					$findCA$1669$addCACertificates(findContext, (TElCustomCertStorage)(FKnownCertificates.getItem(i)), false);
				}
				if (FCrossCertificationValidationStrategy.fpcOrdinal() == 3 && findContext.Res.getCount() > 0)
				{
					return;
				}
				
				$findCA$1669$addCACertificates(findContext, FCachedCACertificates, false);
				if (FCrossCertificationValidationStrategy.fpcOrdinal() == 3 && findContext.Res.getCount() > 0)
				{
					return;
				}
				
				// FAndroidStorage may be null here; addCACertificates ignores a null storage.
				if (FUseSystemStorages)
				{
					$findCA$1669$addCACertificates(findContext, FAndroidStorage, !FIgnoreSystemTrust);
				}
				if (FCrossCertificationValidationStrategy.fpcOrdinal() == 3 && findContext.Res.getCount() > 0)
				{
					return;
				}
						
				if (findContext.Res.getCount() > 0)
				{
					return;
				}

				getDefaultLogger().addLogEntry("Failed to find any CA certificates locally, checking for its availability online");

				// authority information access extension present
				if ((findContext.Certificate.getExtensions().getIncluded() & 0x2000) == 0x2000)
				{				
					int i0 = findContext.Certificate.getExtensions().getAuthorityInformationAccess().getCount();
					if (i0 > 0)
					{

						for (int cnt = 0; cnt <  i0; cnt++)
						{
							TElAccessDescription desc = findContext.Certificate.getExtensions().getAuthorityInformationAccess().getAccessDescription(cnt);
							// Only the CA-issuers access method is used. Directory names become
							// comma-separated DNs, URIs are used as they are, and other name types
							// give an empty location that is skipped.
							if (SBUtils.compareContent(desc.getAccessMethod(), TByteArrayConst.assign_2(SBConstants.SB_OID_ACCESS_METHOD_CAISSUER)))
							{
								TElGeneralName location = desc.getAccessLocation();
								if (location != null)
								{
									String dn;
									switch (location.getNameType().fpcOrdinal())
									{
										case 2:
										{ 
											TElRDNConverter converter = new TElRDNConverter();
											try
											{
												converter.setSeparator(",");
												converter.setInsertSeparatorPrefix(false);
												dn = converter.saveToDNString(location.getDirectoryName());
											}
											finally
											{
												Object[] localObject = {converter};
												SBUtils.freeAndNil(localObject);
												converter = (TElRDNConverter)localObject[0];
											}
											break;
										}
										case 4:
										{
											dn = location.getUniformResourceIdentifier();
											break;
										}
										default:
										{
											dn = "";
											break;
										}
									}

									
									getDefaultLogger().addLogEntry("Online CA distribution point found: " + dn);
										
									TElX509Certificate caRetrieved = null;
									if ((dn == null ? 0 : dn.length()) != 0)
									{
										// The retriever is borrowed and always added back in
										// finally. The BeforeCertificateRetrieverUse handler may
										// swap it or disable it.
										TElCustomCertificateRetriever retriever = getCertificateRetriever(location.getNameType(), dn);
										try
										{								
											TElCustomCertificateRetriever[] retrieverHolder = new TElCustomCertificateRetriever[1];
											retrieverHolder[0] = retriever;
											triggerBeforeCertificateRetrieverUse(findContext.Certificate, 
												location.getNameType(), dn, retrieverHolder);
											TElCustomCertificateRetriever usedRetriever = retrieverHolder[0];
											if (usedRetriever == null)
											{
												getDefaultLogger().addLogEntry("Could not find a proper retriever for location type, CA certificate can't be retrieved");
												caRetrieved = null;
											}
											else
											{
												getDefaultLogger().addLogEntry("Retrieving CA certificate from " + dn);											
												Exception failure = null;
												try
												{
													caRetrieved = usedRetriever.retrieveCertificate(findContext.Certificate, 
														location.getNameType(), dn);
													if (caRetrieved != null)
													{
														try
														{
															getDefaultLogger().addLogEntry("CA certificate retrieved successfully");
															// A downloaded CA is kept in FCachedCACertificates,
															// so later searches in this validator find it
															// without downloading again.
															FCachedCACertificates.add(caRetrieved, false);
															findContext.Res.add(caRetrieved, false, true);
														}
														catch (Exception OuterE)
														{
															failure = OuterE;
														}
													}
												}
												catch (Exception InnerE)
												{
													failure = InnerE;
													caRetrieved = null;
												}
												// Retrieval errors are logged, and
												// defaultExceptionHandler decides whether they
												// propagate; otherwise the next location is tried.
												if (failure != null)
												{
													getDefaultLogger().addLogEntry("Failed to retrieve CA certificate due to exception: " + failure.getMessage());
													if (SBUtils.defaultExceptionHandler(failure))
														throw failure;
												}
											}
										}
										finally
										{
											if (retriever != null)
											{
												FCertificateRetrievers.add_2(retriever);
											}
										}
									}
									
									// The first successful download ends the online search.
									if (caRetrieved != null)
									{
										getDefaultLogger().addLogEntry("CA certificate (" + 
											SBCertValidator.getCertIdentifierForLogger(caRetrieved) +
											") retrieved successfully from the distribution point " + dn);
										triggerCACertificateRetrieved(findContext.Certificate, 
											location.getNameType(), dn, caRetrieved);									
										break;
									}
									
								}							
							}
						}
										
					}			
				}
			}
			finally
			{
				Object[] localObject = {caCache};
				SBUtils.freeAndNil(localObject);
				caCache = (ArrayList)localObject[0];
			}
		}
		catch (Throwable ex)
		{
			throw rethrow$(ex);
		}
	}

    /**
     * Certificate validator settings: accessor and mutator methods for the
     * configuration flags, logger, cache and revocation options, and the event
     * handlers, each event copied through a deep-copy call.
     */
    /**
     * Same set-up as the Context constructor, with no Context.
     */
    public TElX509CertificateValidator() { this(null); }

    public TSBX509CrossCertificationValidationStrategy getCrossCertificationValidationStrategy() {
        TSBX509CrossCertificationValidationStrategy csvsOptimistic = TSBX509CrossCertificationValidationStrategy.csvsOptimistic;
        // The constructors start it at csvsSmart; the setter may set it to null.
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

    public TElX509CertificateValidatorLogger getInternalLogger() {
        return FInternalLogger;
    }

    public TElX509CertificateValidatorLogger getLogger() {
        return FLogger;
    }

    public TElMemoryCRLStorage getUsedCRLs() {
        return FUsedCRLs;
    }

    public ArrayList getUsedOCSPResponses() {
        return FUsedOCSPResponses;
    }

    public TElMemoryCertStorage getUsedCertificates() {
        return FUsedCertificates;
    }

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

    /**
     * Returns a copy, so changing the returned object does not change the handler in use.
     */
    public TSBAfterCRLUseEvent getOnAfterCRLUse() {
        TSBAfterCRLUseEvent tempHandler = new TSBAfterCRLUseEvent();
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
        // The constructors start it at rcpCheckBoth; the setter may set it to null.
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
        // The constructors start it at wahIgnore; the setter may set it to null.
        return FWeakAlgorithmHandlingMode;
    }

    public void setCrossCertificationValidationStrategy(
            TSBX509CrossCertificationValidationStrategy value) {
        // Stored as given; null is accepted.
        FCrossCertificationValidationStrategy = value;
    }

    public void setImplicitlyTrustSelfSignedCertificates(boolean value) {
        FImplicitlyTrustSelfSignedCertificates = value;
    }

    public void setLookupCRLByNameIfDPNotPresent(boolean value) {
        FLookupCRLByNameIfDPNotPresent = value;
    }

    /**
     * Values of 0 or less disable the limit, because internalValidate checks it only when it is
     * positive.
     */
    public void setMaxValidationTime(int value) {
        FMaxValidationTime = value;
    }

    public void setPromoteLongOCSPResponses(boolean value) {
        FPromoteLongOCSPResponses = value;
    }

    /**
     * Seconds by which findMatchingOCSP widens the freshness window of an OCSP response.
     */
    public void setRevocationMomentGracePeriod(int value) {
        FRevocationMomentGracePeriod = value;
    }

    public void setSkipSubjectNameIfAltNameExists(boolean value) {
        FSkipSubjectNameIfAltNameExists = value;
    }

    /**
     * Passing null makes getDefaultLogger fall back to the internal logger.
     */
    public void setLogger(TElX509CertificateValidatorLogger value) {
        FLogger = value;
    }

    public void setCacheValidationResults(boolean value) {
        FCacheValidationResults = value;
    }

    /**
     * Milliseconds; isCertificateInCache, findSignerCertificate and findCA all measure a cached
     * result's age against it.
     */
    public void setCacheValidityTime(int value) {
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
        FMandatoryRevocationCheck = value;
    }

    /**
     * This setting persists across calls. A validate call's offline argument can only add to it,
     * and only for that call.
     */
    public void setOfflineMode(boolean value) {
        FOfflineMode = value;
    }

    /**
     * Copies the handler into the held event object, so the caller's object itself is not kept.
     */
    public void setOnAfterCRLUse(TSBAfterCRLUseEvent value) {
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

    /**
     * Takes effect at the next validation, which creates the system store if needed. Turning it
     * off leaves an existing store in place but unused by trust checks and CA searches.
     */
    public void setUseSystemStorages(boolean value) {
        FUseSystemStorages = value;
    }

    public void setValidateInvalidCertificates(boolean value) {
        FValidateInvalidCertificates = value;
    }

    /**
     * Ordinal 0 disables the weak-algorithm check. Ordinal 2 also invalidates certificates that
     * fail it.
     */
    public void setWeakAlgorithmHandlingMode(TSBWeakAlgorithmHandlingMode value) {
        FWeakAlgorithmHandlingMode = value;
    }

    /**
     * Called by the static initializer, and does nothing.
     */
    public static void fpc_init_typed_consts_helper() {}

    // Rethrows any throwable without declaring it as a checked exception.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
