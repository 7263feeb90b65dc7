package ObnoRix.Base;

import java.util.Date;
import org.freepascal.rtl.system;

/**
 * Validates X.509 certificates by building their chains, checking them level by level,
 * caching results and running revocation checks.
 */
public class TElX509CertificateValidator extends TSBBaseObject {

	/** Tick count when the validation started. */
	protected int FValidationStart;

	/** Certificates imported from the chains of the validated certificates. */
	protected TElMemoryCertStorage FChainCertificates;

	/** CA certificates supplied on request during the validation. */
	protected TElMemoryCertStorage FCachedCACertificates;

	/** Whether CRL check is mandatory. */
	protected boolean FMandatoryCRLCheck;

	/** Whether OCSP check is mandatory. */
	protected boolean FMandatoryOCSPCheck;

	/** Whether revocation check is mandatory. */
	protected boolean FMandatoryRevocationCheck;

	/** Weak algorithm handling mode. */
	protected TSBWeakAlgorithmHandlingMode FWeakAlgorithmHandlingMode;

	/**
	 * Keeps later checks running after a certificate has been marked invalid.
	 */
	protected boolean FValidateInvalidCertificates;
	/**
	 * Makes trusted certificates go through the full chain and period checks instead of ending the
	 * walk.
	 */
	protected boolean FForceCompleteChainValidationForTrusted;
	/**
	 * Runs revocation checks on self-signed certificates too.
	 */
	protected boolean FForceRevocationCheckForRoot;
	/**
	 * Ordinal 0 checks CRL then OCSP, 1 checks OCSP then CRL, 2 checks both; other ordinals run no
	 * revocation check.
	 */
	protected TSBX509RevocationCheckPreference FRevocationCheckPreference;
	/**
	 * Promotes a self-signed certificate with a valid signature and ordinal 1 to cvOk.
	 */
	protected boolean FImplicitlyTrustSelfSignedCertificates;
	protected boolean FCacheValidationResults;
	/**
	 * Limit in milliseconds; zero or less means no limit.
	 */
	protected int FMaxValidationTime;
	/**
	 * Ordinals 1 and 3 stop at the first non-OK entry; 0, 2 and 3 let a trusted, OK entry end the
	 * walk.
	 */
	protected TSBX509CrossCertificationValidationStrategy FCrossCertificationValidationStrategy;

	/**
	 * Validates the certificate tree level by level and returns the result through
	 * validity[0] and validityReason[0].
	 */
	protected final void internalValidate(TElX509Certificate certificate, TElCustomCertStorage storage, boolean isRoot,
			Date validationMoment, ArrayList usedCertificateStack, TSBCertificateValidity[] validity, int[] validityReason)
	{
		try
		{
			TSBBoolean ValidatingTrusted = new TSBBoolean();
			TSBBoolean CACertificateTrusted = new TSBBoolean();
			TSBBoolean Resolved = new TSBBoolean();
			TSBBoolean SubResolved = new TSBBoolean();
			TSBBoolean CRLValid = new TSBBoolean();
			TSBBoolean OCSPValid = new TSBBoolean();
			// nestedVars carries CurrentCertificate and CurrPathLen into the nested helper calls;
			// CurrPathLen counts tree levels from 0.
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
			// The license check runs before any validation work.
			SBUtils.checkLicenseKey(4);
			nestedVars.CurrPathLen = 0;
			if (certificate != null)
			{
				if (!certificatePresentInStack(certificate, usedCertificateStack))
				{
					TSBCertificateValidity CachedValidity;
					int CachedReason;
					// These seeds keep CachedValidity and CachedReason assigned when caching is
					// off. When caching is on they also seed the in-loop cache lookups.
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
						// A cached result is used only if the found-in-cache callback returns
						// true; otherwise the certificate is fully validated again.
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
					// Zero or a negative value disables the time limit. A negative tickDiff, say
					// -10, masks to 4294967286, which exceeds any positive limit and ends the
					// validation.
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
					TElX509CACertificateList CACertificates = new TElX509CACertificateList();
					TElX509ChainEntryValidationResultList CurrentEntries = new TElX509ChainEntryValidationResultList();
					TElX509ChainEntryValidationResultList NextEntries = new TElX509ChainEntryValidationResultList();
					TElX509ChainEntryValidationResultList SubEntries = new TElX509ChainEntryValidationResultList();
					TElX509ChainEntryValidationResultList PerLevelEntries = new TElX509ChainEntryValidationResultList();
					TElCacheCertStorage interimCache = new TElCacheCertStorage(null);
					try
					{
						// The caller's stack is copied into the first entry so that cycles are
						// also detected across nested validations.
						CurrentEntries.add(certificate, TSBCertificateValidity.cvOk, 0, false, true, false);
						if (usedCertificateStack != null)
						{
							int stackLast = usedCertificateStack.getCount() - 1;
							for (int stackIdx = 0; stackIdx <= stackLast; stackIdx++)
							{
								CurrentEntries.getValidationResults(0).getValidationStack().add_2(usedCertificateStack.getItem(stackIdx));
							}
						}
						if (certificate.getChain() != null)
							FChainCertificates.importFrom(certificate.getChain(), false);
						TSBCertificateValidity TrustedCAValidity = TSBCertificateValidity.cvInvalid;
						int TrustedCAReason = 0;
						int LevelReason = 0;
						boolean Terminate = false;
						// The tree is walked breadth first: each pass handles one level, and
						// NextEntries collects the CA entries for the next level.
						while (CurrentEntries.getCount() != 0)
						{
							if (FMaxValidationTime > 0)
							{
								// This limit is re-checked once per level, so one wide level can
								// run past it before the walk stops.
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
								// The entry's stack holds the path that led to it, so meeting the
								// certificate again means a loop. The entry is recorded with
								// reason 8192 and is not expanded, which stops the level loop from
								// running forever.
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
										// The cached result is merged with LevelValidity, which at
										// this point holds the result of the previously processed
										// entry.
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
								// The current certificate is pushed onto its own path stack before
								// sub-entries are built. Each sub-entry copies that stack below,
								// so every CA entry carries the full path from the leaf and cycle
								// detection works at any depth.
								CurrentEntries.getValidationResults(entryIdx).getValidationStack().add_2(nestedVars.CurrentCertificate);
								SubEntries.clear();
								// Trust flags are reset for each entry so that one entry's trust
								// cannot carry over to the next.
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
								// A blocked certificate also skips the trust check, so it is never
								// treated as trusted, unless FValidateInvalidCertificates keeps
								// the checks running.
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
									// Handling mode ordinal 0 turns the algorithm check off. Mode
									// 2 also makes the certificate invalid, and any other non-zero
									// mode only sets bit 0x4000. Trusted certificates are exempt
									// unless getCheckStrongAlgorithmForTrusted is set.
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
									// A trusted certificate ends its checks once its validity
									// period is OK, or at once when the period check is not
									// required. FForceCompleteChainValidationForTrusted overrides
									// both.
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
								// This also covers a result turned invalid by the validity period
								// check.
								if (CurrValidity.fpcOrdinal() == 2 && !FValidateInvalidCertificates)
								{
									SkipChecks = true;
								}
								CACertificates.clear();
								// The CA lookup is skipped for self-signed certificates and for
								// trusted ones that need no complete chain. A single null CA entry
								// then makes the loop below run once.
								if (!nestedVars.CurrentCertificate.getSelfSigned()
										&& !TSBBoolean.and(ValidatingTrusted, !FForceCompleteChainValidationForTrusted))
								{
									getDefaultLogger().addLogEntry("Certificate is not self-signed, so looking for its CA(s)");
									findCA(storage, nestedVars.CurrentCertificate, CACertificates);
									int foundIdx = 0;
									// The index advances only on kept entries, because remove
									// shifts the following entries down.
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
										TElX509Certificate[] neededCA = {null};
										triggerCACertificateNeeded(nestedVars.CurrentCertificate, neededCA);
										// Only a non-null certificate from the callback is cached.
										// A null one is still listed, so the loop below reports
										// the CA as missing.
										if (neededCA[0] != null)
										{
											FCachedCACertificates.add(neededCA[0], false);
										}
										CACertificates.add(neededCA[0], false, true);
									}
								}
								else
								{
									CACertificates.add(null, false, false);
									getDefaultLogger().addLogEntry("Certificate is self-signed or trusted, no chain validation will be performed");
								}
								if (CACertificates.getCount() == 0)
									getDefaultLogger().addLogEntry("WARNING: Inconsistent state reached. CA list is empty while it shouldn't.");
								int caLast = CACertificates.getCount() - 1;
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
												// Bit 0x20 is only ever set when no CA was
												// available. It is cleared because this path has a
												// CA.
												NewValidityReason = CurrReason & ~0x20;
												getDefaultLogger().addLogEntry("Checking CA certificate extensions");
												// CA extensions are checked first, and the signature
												// is not checked when they fail.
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
											// A self-signed certificate is its own CA and inherits
											// its own trust, so the revocation calls receive a
											// non-null CA.
											CACertificate = nestedVars.CurrentCertificate;
											CACertificateTrusted.fpcDeepCopy(ValidatingTrusted);
											if (nestedVars.CurrentCertificate.validate())
											{
												getDefaultLogger().addLogEntry("Certificate signature is OK");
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
											// Implicit trust promotes only ordinal 1. A
											// self-signed certificate with a bad signature stays
											// invalid.
											if (FImplicitlyTrustSelfSignedCertificates && NewValidity.fpcOrdinal() == 1)
											{
												NewValidity = TSBCertificateValidity.cvOk;
											}
										}
										// Revocation is skipped for self-signed certificates
										// unless FForceRevocationCheckForRoot is set. It runs with
										// a null CA when none was found.
										if (!nestedVars.CurrentCertificate.getSelfSigned() || FForceRevocationCheckForRoot)
										{
											getDefaultLogger().addLogEntry("Running revocation check");
											// Both flags are reset for each CA so that an earlier
											// CA's revocation results cannot satisfy a later one.
											TSBBoolean.assign(false).fpcDeepCopy(CRLValid);
											TSBBoolean.assign(false).fpcDeepCopy(OCSPValid);
											if (FRevocationCheckPreference.fpcOrdinal() == 2)
											{
												getDefaultLogger().addLogEntry("Revocation check preference: CRL and OCSP");
												// Each revocation step is skipped once the result
												// has ordinal 2, unless FValidateInvalidCertificates
												// is set.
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
												// CRL is the fallback when OCSP did not report valid
												// or set bit 0x100.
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
												// OCSP is the fallback when CRL did not report valid
												// or set bit 0x80.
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
											// This applies only when FMandatoryRevocationCheck is
											// set and neither the CRL nor the OCSP flag is. The
											// certificate becomes invalid when every source that
											// reported valid also set its reason bit (0x80 for
											// CRL, 0x100 for OCSP). The case where neither source
											// reported valid is not covered here.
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
										// With checks skipped, the certificate's own result is
										// passed on unchanged to the CA entry.
										NewValidity = CurrValidity;
										NewValidityReason = CurrReason;
									}
									// A sub-path counts as resolved when it is OK or when
									// validation runs for a root. The after-validation callback
									// may change this.
									TSBBoolean.assign(NewValidity.fpcOrdinal() == 0 || isRoot).fpcDeepCopy(SubResolved);
									// For a self-signed certificate, the logger, the callback and
									// the sub-entry see no separate CA.
									if (nestedVars.CurrentCertificate == CACertificate)
										CACertificate = null;
									getDefaultLogger().certificateValidationEnd(nestedVars.CurrentCertificate,
										CACertificate, NewValidity, NewValidityReason);
									TSBCertificateValidity[] subValidity = {NewValidity};
									int[] subReason = {NewValidityReason};
									triggerAfterValidation(nestedVars.CurrentCertificate, CACertificate, subValidity, subReason, SubResolved);
									int added = SubEntries.add(CACertificate, subValidity[0], subReason[0],
										TSBBoolean.assign(CACertificateTrusted), TSBBoolean.assign(SubResolved), true);
									int stackLast = CurrentEntries.getValidationResults(entryIdx).getValidationStack().getCount() - 1;
									for (int stackIdx = 0; stackIdx <= stackLast; stackIdx++)
									{
										SubEntries.getValidationResults(added).getValidationStack().add_2(CurrentEntries.
											getValidationResults(entryIdx).getValidationStack().getItem(stackIdx));
									}
								}
								TSBCertificateValidity[] resultValidity = {CurrValidity};
								int[] resultReason = {CurrReason};
								// The per-CA results are reduced to one result for this entry,
								// seeded with the certificate's own validity.
								filterResults(SubEntries, nestedVars.CurrentCertificate, isRoot, resultValidity, resultReason,
									CACertificateTrusted, Resolved);
								TSBCertificateValidity EntryValidity = resultValidity[0];
								int EntryReason = resultReason[0];
								PerLevelEntries.add(nestedVars.CurrentCertificate, EntryValidity, EntryReason,
									TSBBoolean.assign(CACertificateTrusted), TSBBoolean.assign(Resolved), false);
								int strategy = FCrossCertificationValidationStrategy.fpcOrdinal();
								// Strategy ordinals 1 and 3 stop the whole walk at the first
								// non-OK entry unless isRoot is set.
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
									// A trusted, OK entry ends the walk under strategies 0, 2 and
									// 3 unless complete validation is forced or isRoot is set.
									// Otherwise its result is kept as TrustedCAValidity.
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
								// Resolved is reset before the after-processing callback, which
								// can clear it to stop the walk. Its value then decides Terminate.
								TSBBoolean.assign(!Terminate).fpcDeepCopy(Resolved);
								TSBCertificateValidity[] processedValidity = {EntryValidity};
								int[] processedReason = {EntryReason};
								triggerAfterProcessing(nestedVars.CurrentCertificate, processedValidity, processedReason, Resolved);
								LevelValidity = processedValidity[0];
								LevelReason = processedReason[0];
								Terminate = TSBBoolean.not(Resolved);
								if (FCacheValidationResults)
								{
									String[] interimMsg = {""};
									system.fpc_unicodestr_concat_multi(interimMsg, new String[]{"Adding certificate ",
										nestedVars.CurrentCertificate.getSubjectRDN().saveToDNString(), " to the interim cache"});
									getDefaultLogger().addLogEntry(interimMsg[0]);
									addCertificateToInterimCache(interimCache, nestedVars.CurrentCertificate, validationMoment,
										LevelValidity, LevelReason);
								}
								// Breaking here leaves the rest of this level unprocessed and
								// skips appendResults, so this entry's CAs are never queued.
								if (Terminate)
								{
									getDefaultLogger().addLogEntry("Terminating CA validation loop");
									break;
								}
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
							filterResults(PerLevelEntries, null, isRoot, levelValidity, levelReason, CACertificateTrusted, Resolved);
							LevelValidity = levelValidity[0];
							LevelReason = levelReason[0];
							String[] levelResultMsg = {""};
							system.fpc_unicodestr_concat_multi(levelResultMsg, new String[]{"Level validity is ",
								getDefaultLogger().getValidityString(LevelValidity), ", reason is ",
								getDefaultLogger().getValidityReasonString(LevelReason), "; flagging that as interim final validity."});
							getDefaultLogger().addLogEntry(levelResultMsg[0]);
							// CurrentCertificate holds the last entry processed, so this holds at
							// level 0, where the level result replaces both outputs. At deeper
							// levels a non-OK level only turns an OK result into
							// cvChainUnvalidated and ORs its reason bits in. For example, OK with
							// reason 0 at level 0, then a level reporting 0x10, gives
							// cvChainUnvalidated with reason 0x10.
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
							nestedVars.CurrPathLen++;
							String[] proceedMsg = {""};
							system.fpc_unicodestr_concat_multi(proceedMsg, new String[]{"Proceeding to tree level #",
								SBStrUtils.intToStr(nestedVars.CurrPathLen), " with ", SBStrUtils.intToStr(NextEntries.getCount()),
								" certificates"});
							getDefaultLogger().addLogEntry(proceedMsg[0]);
							// The lists are swapped rather than reallocated, and the old list is
							// cleared when the next level starts.
							TElX509ChainEntryValidationResultList swap = CurrentEntries;
							CurrentEntries = NextEntries;
							NextEntries = swap;
						}
						// TrustedCAValidity starts as cvInvalid and reaches ordinal 0 only when a
						// trusted entry validated OK and the walk continued past it. Strategies 0,
						// 2 and 3 take it outright; the others take it only if the overall ordinal
						// is 0 or 4.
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
						if (FCacheValidationResults)
						{
							String[] cacheMsg = {""};
							system.fpc_unicodestr_concat_multi(cacheMsg, new String[]{"Adding checked certificate" +
								" to the main cache with validity ", getDefaultLogger().getValidityString(validity[0]),
								" and reason ", getDefaultLogger().getValidityReasonString(validityReason[0])});
							getDefaultLogger().addLogEntry(cacheMsg[0]);
							// The main cache entry for the certificate is written whatever the
							// result.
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
						// This cleanup runs on every exit from the try, including the timeout
						// return inside the level loop.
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
					// A certificate already on the caller's stack is not validated again.
					validity[0] = TSBCertificateValidity.cvChainUnvalidated;
					validityReason[0] += 8192;
				}
			}
			else
				validity[0] = TSBCertificateValidity.cvStorageError;
		}
		catch (Throwable ex)
		{
			// Every throwable, checked or not, leaves through rethrow$.
			throw rethrow$(ex);
		}
	}

}
