package ObnoRix.Base;

import android.content.Context;

import java.util.Date;

import org.freepascal.rtl.system;

public class TElX509CertificateValidator extends TSBBaseObject
{
  // Hash algorithms that are accepted as strong
  static int[] internalValidate$$533$validateAlgorithm$$1338$StrongAlgos = new int[20];
  protected TElJavaCertStorage FAndroidStorage;
  protected boolean FCheckStrongAlgorithmForTrusted;
  protected Date FCurrentValidityMoment;
  protected boolean FIgnoreSystemTrust;
  protected boolean FUseSystemStorages;
  protected int FValidationStart;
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
  protected ArrayList FTrustedCertificates;
  protected ArrayList FBlockedCertificates;
  protected ArrayList FKnownCertificates;
  protected ArrayList FKnownCRLs;
  protected ArrayList FKnownOCSPResponses;
  protected TElMemoryCertStorage FChainCertificates;
  protected TElMemoryCertStorage FCachedCACertificates;
  protected TElMemoryCertStorage FUsedCertificates;
  protected TElMemoryCRLStorage FUsedCRLs;
  protected ArrayList FUsedOCSPResponses;
  protected ArrayList FCRLRetrievers;
  protected ArrayList FOCSPClients;
  protected ArrayList FCertificateRetrievers;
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
  protected TElCRLManager FCRLManager;
  protected TElOCSPClientManager FOCSPClientManager;
  protected TElCertificateRetrieverManager FCertRetrieverManager;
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
  protected Context FCtx;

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
  
  public static final void $findCA$1669$copyCertificates($SBCertValidator$$_fpc_nestedvars$503 SearchState, ArrayList CertList, TElX509CACertificateList ResList, boolean Trusted)
  {
    int I = 0;
    for (I = 0; I <= CertList.getCount() - 1; I++) {
      ResList.add((TElX509Certificate)CertList.getItem(I), Trusted, true);
    }
  }
  
  static
  {
    system.fpc_tcon_cardinal_array_from_string("", internalValidate$$533$validateAlgorithm$$1338$StrongAlgos, 0, 20);
    fpc_init_typed_consts_helper();
  }
  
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
  
  public static final boolean $internalValidate$1855$validateCAExtensions($SBCertValidator$$_fpc_nestedvars$533 validateState, TElX509Certificate CurCert, TElX509Certificate CACert)
  {
    boolean Result = false;
    Result = true;
    if ((!validateState.$self.getIgnoreCABasicConstraints()) && ((CACert.getVersion() & 0xFF) >= 3)) {
      if (((CACert.getExtensions().getIncluded() & 0x100) != 256) || (!CACert.getExtensions().getBasicConstraints().getCritical()) || (!CACert.getExtensions().getBasicConstraints().getCA()) || ((CACert.getExtensions().getBasicConstraints().getPathLenConstraint() != -1) && (CACert.getExtensions().getBasicConstraints().getPathLenConstraint() < validateState.CurrPathLen))) {
        Result = false;
      }
      if (!Result) {
        validateState.$self.getDefaultLogger().addLogEntry("Basic constraints are violated");
      }
    }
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
  
  @Override
  public void Destroy()
  {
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
  
  public final void addBlockedCertificates(TElCustomCertStorage Storage)
  {
    if ((Storage == null) || (FBlockedCertificates.indexOf(Storage) != -1)) {
      return;
    }
    FBlockedCertificates.add_2(Storage);
  }
  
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
  
  public final void addKnownCRLs(TElCustomCRLStorage KnownCRLs)
  {
    if ((KnownCRLs == null) || (FKnownCRLs.indexOf(KnownCRLs) != -1)) {
      return;
    }
    FKnownCRLs.add_2(KnownCRLs);
  }
  
  public final void addKnownCertificates(TElCustomCertStorage KnownCertificates)
  {
    if ((KnownCertificates == null) || (FKnownCertificates.indexOf(KnownCertificates) != -1)) {
      return;
    }
    FKnownCertificates.add_2(KnownCertificates);
  }
  
  public final void addKnownOCSPResponses(TElOCSPResponse KnownOCSPResponse)
  {
    TElOCSPResponse r = null;
    r = new TElOCSPResponse();
    r.assign(KnownOCSPResponse);
    FKnownOCSPResponses.add_2(r);
  }
  
  public final void addTrustedCertificates(TElCustomCertStorage TrustedCertificates)
  {
    if ((TrustedCertificates == null) || (FTrustedCertificates.indexOf(TrustedCertificates) != -1)) {
      return;
    }
    FTrustedCertificates.add_2(TrustedCertificates);
  }
  
  protected final void addUsedCRL(TElAbstractCRL CRL)
  {
    if (FUsedCRLs.indexOf(CRL) < 0) {
      FUsedCRLs.add(CRL);
    }
  }
  
  protected final void addUsedCertificate(TElX509Certificate Cert)
  {
    if (FUsedCertificates.indexOf(Cert) < 0) {
      FUsedCertificates.add(Cert, false);
    }
  }
  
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
  
  protected final boolean certificateIsBlocked(TElX509Certificate Cert)
  {
    for (int I = 0; I <= FBlockedCertificates.getCount() - 1; I++) {
      if (findCertificateInStorage(Cert, (TElCustomCertStorage)FBlockedCertificates.getItem(I)) != -1) {
        return true;
      }
    }
    return false;
  }
  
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
}
