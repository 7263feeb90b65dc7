package ObnoRix.Base;

import java.util.Date;

public class TElX509CertificateValidator extends TSBBaseObject 
{
	protected TElJavaCertStorage FAndroidStorage; 
	
	protected TElMemoryCertStorage FCachedCACertificates; 
	protected Date FCurrentValidityMoment;
	protected boolean FIgnoreSystemTrust;
	protected boolean FSkipSubjectNameIfAltNameExists;
	protected boolean FUseSystemStorages;
			
	protected int FValidationStart;
		
	protected ArrayList FTrustedCertificates;
	protected ArrayList FKnownCertificates;
	protected TElMemoryCertStorage FChainCertificates;

	protected ArrayList FCertificateRetrievers;	
	protected boolean FIgnoreSSLKeyUsage;
		
	protected int FCacheValidityTime;
	protected TSBX509CrossCertificationValidationStrategy FCrossCertificationValidationStrategy;
		
	/**
	 * True as soon as any single flag or the grace period differs from the values recorded in
	 * AResult. A new validation setting must be added here, or results recorded under a different
	 * value of it would count as unchanged.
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
	 * Resets the per-call state before delegating. FCurrentValidityMoment is stored here because
	 * findCA reads it to pick cached results for this moment.
	 */
	public final void validate(
		TElX509Certificate ACertificate, 
		TElCustomCertStorage AChain, 
		boolean ACheckTime, 
		Date AValidationMoment, 
		TElX509CertificateValidateResult AResult)
	{		
		FCurrentValidityMoment = AValidationMoment;

		if (getUseSystemStorages())
			initializeAndroidStorages();

		SBRandom.sbRndSeed(SBUtils.emptyArray());

		AResult.Validity = TSBCertificateValidity.cvOk;
		AResult.Reason = 0;
		FChainCertificates.clear();
		
		clearUsedValidationInfo();

		FValidationStart = (int) SBUtils.getTickCount();

		// Java has no by-reference parameters, so one-element arrays carry validity and reason
		// into internalValidate and back out.
		TSBCertificateValidity[] AValidityParam = new TSBCertificateValidity[1];
		AValidityParam[0] = AResult.Validity;
		
		int[] AReasonParam = new int[1];
		AReasonParam[0] = AResult.Reason;		

		internalValidate(ACertificate, AChain, ACheckTime, AValidationMoment, null, AValidityParam, AReasonParam);
		
		AResult.Validity = AValidityParam[0];
		AResult.Reason = AReasonParam[0];
	}

	public final void validateForSSL(
		TElX509Certificate ACertificate,
		String	host, 
		String	address, 
		TSBHostRole ARole, 
		TElCustomCertStorage AChain,
		boolean ACheckTime,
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
		
		// Lowercasing comes after the punycode conversion, so punyHost is built from the trimmed
		// but not yet lowercased host.
		tempHost = SBStrUtils.stringToLower(tempHost);
		
		String tempHost2 = SBStrUtils.stringTrim(address);
			
		tempHost2 = SBStrUtils.stringToLower(tempHost2);

		// A trusted certificate skips the hostname and key usage checks entirely and goes straight
		// to chain validation.
		if (checkIfTrusted(ACertificate))
		{
			AResult.Validity = TSBCertificateValidity.cvOk;
			AResult.Reason = 0;	
		}
		else
		{
			// subject alternative name extension present
			ext_found = (ACertificate.getExtensions().getIncluded() & 0x40) == 0x40;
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
							// The search starts at index and returns -1 when no further DNS name
							// exists. The index++ below resumes after the current entry; without
							// it the same entry would be found forever.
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
							// An empty or null octet array means the address text did not convert,
							// so no IP comparison is attempted. Addresses are compared as octets
							// rather than as text.
							if ((a != null ? a.length : 0) != 0)
							{
								int index = 0;
								do
								{
									index = san_ext.getContent().findNameByType(TSBGeneralName.gnIPAddress, index);
									if (index != -1)
									{
										an = SBX509Ext.ipAddressToOctets(san_ext.getContent().getName(index).getIpAddress());
										if ((an != null ? an.length : 0) != 0)
										{							
											match = SBUtils.compareContent(a, an);
											// releaseArray takes an array of arrays so it can
											// reset the caller's reference; the holder's content
											// is copied back.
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

			// The CN is checked when there is no SAN extension, or when the SAN extension exists,
			// nothing matched and FSkipSubjectNameIfAltNameExists is false. With the flag set, a
			// SAN extension with no entries leaves match false without looking at the CN.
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

							// A CN holding an IP address literal is accepted against the supplied
							// address.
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
			
			// Key usage is checked only after a name match; a name failure is reported separately
			// below.
			if (match && !FIgnoreSSLKeyUsage)
			{
				// key usage or extended key usage extension present
				ext_found = ((ACertificate.getExtensions().getIncluded() & 4) == 4) ||
					((ACertificate.getExtensions().getIncluded() & 0x800) == 0x800);

				if (!ext_found)
				{
					AResult.Validity = TSBCertificateValidity.cvInvalid;
					AResult.Reason |= 0x400;
					
					// AllowContinue starts false, so validation stops here unless the handler sets
					// it. The handler may also rewrite validity and reason.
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
					boolean usage_ok = false;

					// A digitalSignature bit in the key usage extension is enough on its own.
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
		AResult.Reason = 0;

		// With AAllowInternalValidation set, chain certificates and used validation info from
		// earlier calls are kept for this run.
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
		
		internalValidate(ACertificate, AChain, ACheckTime, AValidationMoment, null, AValidityParam, AReasonParam);		
		
		AResult.Validity = AValidityParam[0];
		AResult.Reason = AReasonParam[0];		
	}

	
	/**
	 * Fills ARes with candidate issuers of ACert. Sources are searched in a fixed order: the
	 * supplied chain, the global cache, FChainCertificates, trusted storages, known storages, CA
	 * certificates retrieved earlier, then system storages. Under strategy ordinal 3 the search
	 * stops at the first source that yields anything; otherwise every source contributes. Online
	 * retrieval runs only when nothing was found locally.
	 */
	protected final void findCA(TElCustomCertStorage AChain, 
		TElX509Certificate ACert, TElX509CACertificateList ARes)
	{		
		try
		{
			$SBCertValidator$$_fpc_nestedvars$503 findContext = new $SBCertValidator$$_fpc_nestedvars$503();
			findContext.Res = ARes;
			findContext.Certificate = ACert;
			
			// ARes is emptied first, so candidates from a previous call never leak into this one.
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
				// beginRead and endRead bracket the shared cache; endRead sits in finally so a
				// failure cannot leave the read lock held.
				storage.beginRead();
				try
				{									
					int i = 0;
					TElX509CachedCertificate cc = null;
					TElX509CertificateValidationResult valRes = null;
					// Only cached issuers with a result for the current moment, within
					// FCacheValidityTime, a validity ordinal of 0 and a zero reason are accepted.
					storage.getIssuerCertificates(findContext.Certificate, caCache, true);
					// The bound (count - 1) + 1 equals count, so an empty list gives no
					// iterations.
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
					// Only storages from FTrustedCertificates pass true here, marking their CAs as
					// trusted.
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
				
				if (FUseSystemStorages)
				{
					// System storage CAs count as trusted unless FIgnoreSystemTrust is set.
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
							// Only access descriptions with the CA issuers method are followed.
							// Other methods in the same extension are skipped.
							if (SBUtils.compareContent(desc.getAccessMethod(), TByteArrayConst.assign_2(SBConstants.SB_OID_ACCESS_METHOD_CAISSUER)))
							{
								TElGeneralName location = desc.getAccessLocation();
								if (location != null)
								{
									String dn;
									// Name type ordinal 2 is rendered as a comma-separated
									// directory name and ordinal 4 as a URI. Any other type yields
									// an empty string, so no retrieval is attempted for it.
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
										TElCustomCertificateRetriever retriever = getCertificateRetriever(location.getNameType(), dn);
										try
										{								
											TElCustomCertificateRetriever[] retrieverHolder = new TElCustomCertificateRetriever[1];
											retrieverHolder[0] = retriever;
											// The handler may replace the retriever, or set it to
											// null to skip retrieval for this location.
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
															// Adding the certificate to FCachedCACertificates
															// lets later findCA calls find it locally without
															// another download.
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
												if (failure != null)
												{
													getDefaultLogger().addLogEntry("Failed to retrieve CA certificate due to exception: " + failure.getMessage());
													// A retrieval exception is logged and rethrown only
													// when defaultExceptionHandler returns true;
													// otherwise the next access description is tried.
													if (SBUtils.defaultExceptionHandler(failure))
														throw failure;
												}
											}
										}
										finally
										{
											if (retriever != null)
											{
												// The retriever obtained before the handler ran is
												// kept in FCertificateRetrievers even when retrieval
												// failed.
												FCertificateRetrievers.add_2(retriever);
											}
										}
									}
									
									if (caRetrieved != null)
									{
										getDefaultLogger().addLogEntry("CA certificate (" + 
											SBCertValidator.getCertIdentifierForLogger(caRetrieved) +
											") retrieved successfully from the distribution point " + dn);
										triggerCACertificateRetrieved(findContext.Certificate, 
											location.getNameType(), dn, caRetrieved);									
										// The first successful retrieval ends the loop; any
										// remaining access descriptions are not tried.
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
}
