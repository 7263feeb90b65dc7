package ObnoRix.Base;

import android.content.Context;

import java.util.Date;

public class TElX509CertificateValidator extends TSBBaseObject
{
	protected TElJavaCertStorage FAndroidStorage;
	protected Date FCurrentValidityMoment;
	protected boolean FIgnoreSystemTrust;
	protected boolean FUseSystemStorages;
	protected ArrayList FTrustedCertificates;
	protected ArrayList FKnownCertificates;
	protected TElMemoryCertStorage FChainCertificates;
	protected TElMemoryCertStorage FCachedCACertificates;
	protected ArrayList FCRLRetrievers;
	protected ArrayList FOCSPClients;
	protected ArrayList FCertificateRetrievers;
	protected boolean FIgnoreBadOCSPChains;
	protected boolean FOfflineMode;
	protected TElCRLManager FCRLManager;
	protected TElOCSPClientManager FOCSPClientManager;
	protected TElCertificateRetrieverManager FCertRetrieverManager;
	protected int FRevocationMomentGracePeriod;
	protected TElX509CertificateValidatorLogger FLogger;
	protected TElX509CertificateValidatorLogger FInternalLogger;
	protected int FCacheValidityTime;
	protected Context FCtx;
	/**
	 * Returns the first response, in list order, that covers this certificate, has a signer
	 * certificate and is fresh for usageTime; otherwise null.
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
				// With FIgnoreBadOCSPChains set, a delegated signer need not be issued by the
				// issuer, and OCSP signing need not be its only extended key usage.
				Date nu = resp.getNextUpdate();
				Date tu = resp.getThisUpdate();
				// The signer is either the issuer itself or a delegated OCSP signer
				if ((issuerCertificate != null && issuerCertificate.equals(rc)) || (((issuerCertificate != null && SBRDN.compareRDN(rc.getIssuerRDN(), issuerCertificate.getSubjectRDN())) || FIgnoreBadOCSPChains) && ((rc.getExtensions().getIncluded() & 0x800) == 0x800) && rc.getExtensions().getExtendedKeyUsage().getOCSPSigning() && (rc.getExtensions().getExtendedKeyUsage().getTotalUsageCount() == 1 || FIgnoreBadOCSPChains)))
				{
					// A response is fresh if thisUpdate is later than usageTime minus the grace
					// period, or usageTime lies within [thisUpdate, nextUpdate]. With no
					// nextUpdate (OA date zero), usageTime must fall within the grace period after
					// thisUpdate. With a grace of 3600 and usageTime 12:00, a thisUpdate of 11:30
					// passes because 11:30 is after 11:00.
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
	
	protected final TElX509Certificate findSignerCertificate(TElCustomCertStorage certStorage, TElRelativeDistinguishedName certRDN, byte[] akid, TSBBoolean goodForCurrentPurpose)
	{
		// The flag starts false, so every path that does not set it reports the certificate as not
		// good for the current purpose.
		TSBBoolean.assign(false).fpcDeepCopy(goodForCurrentPurpose);
		TElCertificateLookup lookup = new TElCertificateLookup(null);
		try
		{
			TElX509Certificate result = null;
			lookup.getSubjectRDN().assign(certRDN);
			lookup.setCriteria(2);
			lookup.setOptions((short) 1);
			// A non-empty authority key identifier narrows the lookup to the matching subject key
			// identifier as well as the RDN.
			if ((akid != null ? akid.length : 0) > 0)
			{
				lookup.setSubjectKeyIdentifier(akid);
				lookup.setCriteria(0x80 | lookup.getCriteria());
				lookup.setOptions( (short)((short)(lookup.getOptions() | 2)));
			}
			int index;
			// A hit in the caller's storage returns at once and leaves the flag false.
			if ((certStorage != null) && ((index = certStorage.findFirst(lookup)) != -1))
			{
				result = certStorage.getCertificate(index);
				return result;
			}
			TElCacheCertStorage cache = SBCertValidator.getCertificateCache();
			boolean unknown = true;
			// The shared cache is read under its read lock, released in finally even if the lookup
			// throws.
			cache.beginRead();
			try
			{
				int index1;
				if (((index1 = cache.findFirst(lookup)) != -1))
				{
					TElX509CertificateValidationResult vr = ((TElX509CachedCertificate)cache.getCertificate(index1)).findResultByValidityMoment(FCurrentValidityMoment, FCacheValidityTime);
					// A cached certificate counts only when its stored result for this validity
					// moment is cvOk with reason 0; otherwise the local sources below are
					// searched.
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
			// The search order sets the flag. Chain and trusted certificates are good, and system
			// certificates are good unless FIgnoreSystemTrust is set. Cached CA and known
			// certificates are not.
			if (unknown)
            {
                int index2;
                if ((index2 = FChainCertificates.findFirst(lookup)) != -1)
                {
                    result = FChainCertificates.getCertificate(index2);
                    TSBBoolean.assign(true).fpcDeepCopy(goodForCurrentPurpose);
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
					
					if (FUseSystemStorages && (index2 = FAndroidStorage.findFirst(lookup)) != -1)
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
			// The lookup is freed on every path, including early returns.
			Object[] tempObjects = {lookup};
			SBUtils.freeAndNil(tempObjects);
			lookup = (TElCertificateLookup) tempObjects[0];
		}
	}
	
	/**
	 * Returns null in offline mode. A matching retriever is removed from FCRLRetrievers, so each
	 * supplied one is handed out at most once; otherwise the manager is asked.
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
	 * Same rule as getCRLRetriever: offline gives null, and a supplied retriever is removed once
	 * used.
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
	 * Results go into element 0 of result and innerReason. cvInvalid from either side wins, and
	 * two cvOk give cvOk. The reasons are always summed, even when the validity comes from one
	 * side only.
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
	
	protected final TElX509CertificateValidatorLogger getDefaultLogger()
	{
		TElX509CertificateValidatorLogger result;
		result = FLogger == null ? FInternalLogger : FLogger;
		return result;
	}
	
	/**
	 * Offline gives null, and a matching supplied client is removed from FOCSPClients when
	 * returned.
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
	
	protected final boolean hasOCSPNoCheckExtension(TElX509Certificate nextCertificate, Date pivotMoment)
	{
		// Preset to cvOk so that only checkValidityPeriod can turn the result false.
		TSBCertificateValidity[] validity = {TSBCertificateValidity.cvOk};
		int[] internalReason = {0};
		checkValidityPeriod(nextCertificate, pivotMoment, validity, internalReason);
		return (nextCertificate.getExtensions() != null) && ((nextCertificate.getExtensions().getIncluded() & 0x1000000) == 0x1000000) && (validity[0] == TSBCertificateValidity.cvOk);
	}
	
	public final void initializeAndroidStorages()
	{
		// Loads only once. After a failure the field stays null and the next call tries again.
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
	
}
