package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;

public class TElX509CertificateValidator extends TSBBaseObject
{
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
	protected TSBX509CrossCertificationValidationStrategy FCrossCertificationValidationStrategy;

	protected final void checkOCSPResponse(TElOCSPResponse response, TElCustomCertStorage CAStorage,
		TElX509Certificate subject, TElX509Certificate issuer, Date OnDate, ArrayList CRLS, TSBBoolean EntryFound,
		TSBCertificateValidity[] Validity, int[] Reason)
	{
		// EntryFound is true only when the response holds a status for this subject and issuer
		// pair.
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
				// Reason goes through a one-slot copy so validateOCSP can add flags; the copy is
				// written back before the bits below are ORed in.
				int[] tmpReason = new int[]{Reason[0]};
				boolean ocspValid = validateOCSP(CAStorage, subject, issuer, response, OnDate, CRLS, tmpReason);
				Reason[0] = tmpReason[0];
				// A failed response validation marks the result invalid with 0x100, but the status
				// is still read, so revocation bit 2 can be added as well.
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
						// A revoked status counts only if no check date was given or the
						// revocation time is at or before OnDate, so validating a moment before
						// revocation still passes.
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
						// An "unknown" status is reported as no entry found, so the caller treats
						// this response like one that lacks the certificate.
						TSBBoolean.assign(false).fpcDeepCopy(EntryFound);
					}
				}
			}
		}
		finally
		{
			// Runs even if an exception is thrown, so every begin log entry gets a matching end
			// entry with whatever outcome was reached.
			getDefaultLogger().ocspValidationEnd(response, TSBBoolean.assign(EntryFound), Validity[0], Reason[0]);
		}
	}

	protected final void checkValidityPeriod(TElX509Certificate cert, Date OnDate, TSBCertificateValidity[] validity, int[] reason)
	{
		double curTime = SBUtils.dateTimeToOADate(OnDate);
		// An OA date of 0 means no check date was given, so the current UTC time is used instead.
		if (0 == curTime)
			curTime = SBUtils.dateTimeToOADate(SBUtils.utcNow());
		double certStart = SBUtils.dateTimeToOADate(cert.getValidFrom());
		double certEnd = SBUtils.dateTimeToOADate(cert.getValidTo());
		// Bit 4 marks not yet valid and bit 8 marks expired; both can be set, and validity is only
		// ever lowered to invalid here, never raised.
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
	 * The responses are freed as well as removed, while the certificate and CRL clear methods only
	 * remove entries.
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

	protected final void clearUsedValidationInfo()
	{
		FUsedCertificates.clear();
		FUsedCRLs.clear();
		// Used OCSP responses are freed before the list is cleared; the certificate and CRL
		// storages are only cleared.
		for (int i = 0, stop = FUsedOCSPResponses.getCount() - 1; i <= stop; i++)
		{
			((TObject)(TElOCSPResponse)(FUsedOCSPResponses.getItem(i))).Free();
		}
		FUsedOCSPResponses.clear();
	}

	/**
	 * Returns false for a null stack. Items that are not CRLs are skipped.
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
	 * Each retriever is freed, then the list itself, and the field is left null.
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

	protected final void deleteStorages()
	{
		Object tmpObjectArray[] = {FChainCertificates};
		SBUtils.freeAndNil(tmpObjectArray);
		FChainCertificates = (TElMemoryCertStorage)(tmpObjectArray[0]);
		Object tmpObjectArray1[] = {FCachedCACertificates};
		SBUtils.freeAndNil(tmpObjectArray1);
		FCachedCACertificates = (TElMemoryCertStorage)(tmpObjectArray1[0]);
		// Each list is cleared first, and for OCSP responses that frees the items, before the list
		// itself is freed and its field set to null.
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

		// Strategy ordinal 3 takes the first result exactly as it stands, including its trusted
		// and continue flags, and ignores the rest.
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
			// cv counts the results for each validity and cr adds their reasons; both are indexed
			// by validity ordinal, which has five values (0 to 4).
			for (int i = 0, stop = results.getCount() - 1; i <= stop; i++)
			{
				cv[(results.getValidationResults(i).getValidity()).fpcOrdinal()]++;
				cr[results.getValidationResults(i).getValidity().fpcOrdinal()] += results.getValidationResults(i).getReason();
				// Only the first OK and trusted result is kept, and it supplies the reason used
				// when the overall outcome is OK.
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
			    // Strategies 0 and 2: any OK result makes the batch OK. For example, with one
			    // invalid and one OK result the batch is OK.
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
				// With full validation, only OK results are kept as branches to follow up.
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
                		
				reason[0] = cr[validity[0].fpcOrdinal()];

                // With full validation and a batch that is not OK, no branch is followed up.
                if (!(partialValidation) && (validity[0].fpcOrdinal() != TSBCertificateValidity.cvOk.fpcOrdinal()))
                    results.clear();
                break;
			}
			// trusted is only ever set to true here and is never reset to false, so a caller must
			// initialise it.
			if ((validity[0].fpcOrdinal() == TSBCertificateValidity.cvOk.fpcOrdinal()) && okFlag)
			{
				TSBBoolean.assign(true).fpcDeepCopy(trusted);
				validity[0] = CurResult;
				reason[0] = okReason;
			}
			// Results that should not be continued are dropped. continueFlag ends up true only if
			// at least one result is left.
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

	protected final TElX509Certificate findCA(TElCustomCertStorage chainStorage, TElX509Certificate Certificate, TSBBoolean trusted)
	{
		TElX509Certificate result;

		// When several CAs are found, the first trusted one is returned; if none is trusted, the
		// first one found is returned. Null is returned when no CA is found.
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
	 * Returns the index of the first equal certificate, or -1 if there is none.
	 */
	protected final int findCertificateInCache(TElX509Certificate Certificate, TElMemoryCertStorage FChainCertificates)
	{
		int result;

		result = -1;
		// The read lock is held for the whole scan and released in finally. The parameter hides
		// the field of the same name.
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
	 * Same search as findCertificateInCache, but it takes no lock on the storage.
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

				// Any critical extension in the "other" list counts as unknown, and a CRL that has
				// one is never chosen.
				for (int j = 0, stop2 = (CRL).getExtensions().getOtherCount() - 1; j <= stop2; j++)
				{
					if ((CRL).getExtensions().getOtherExtension(j).getCritical())
					{
						hasUnknownCriticalExtensions = true;
						break;
					}
				}
				// Only CRLs with nextUpdate at or after OnDate are used, and the one with the
				// latest thisUpdate wins. On equal thisUpdate the earlier one is kept, and null is
				// returned if none qualifies.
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
}
