/*
 * Keeps copies of certificates in memory, each copy carrying one cached validation result built
 * from the given time, validity, reason code and validator. Writes are guarded by a shared
 * resource: add takes and releases the write lock itself, while beginWrite and endWrite leave
 * pairing to the caller. A flag chooses how the copy is cloned and whether it gets this storage's
 * provider manager.
 */
package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;

public class TElCacheCertStorage extends TElMemoryCertStorage
{
    protected boolean FPreserveOriginalCryptoProvider;

	public TElCacheCertStorage() {
		this((TObject)null);
	}

    // Stores a copy of the certificate together with a cached validation result.
    public final void add(TElX509Certificate cert, Date Key, TSBCertificateValidity Value, int Rev, TElX509CertificateValidator Val)
    {
        // A null certificate is silently ignored, with no lock taken and the list unchanged.
        if (cert != null)
        {
            SBUtils.checkLicenseKey();
            // Flagged before the list changes so chains are rebuilt afterwards.
            FRebuildChains = true;
            FSharedResource.waitToWrite();
            try
            {
                TElX509CachedCertificate el = new TElX509CachedCertificate(null);
                if (!FPreserveOriginalCryptoProvider)
                    cert.clone(el, null);
                else
                {
                    // Preserving clones with false, then overrides the manager only when this
                    // storage has one.
                    cert.clone(el, false);
                    if (FCryptoProviderManager != null)
                        el.setCryptoProviderManager(FCryptoProviderManager);
                }

                TElX509CertificateValidationResult vr = new TElX509CertificateValidationResult(Val);
                vr.setLastValidatedTime(Key);
                vr.setValidity(Value);
                vr.setReason(Rev);
                // The copy starts with no chain.
                el.setChain(null);

                el.addValidationResult(vr);

                FCertificateList.add_2(el);
            }
            finally
            {
                // Releases the lock even if cloning or adding throws.
                FSharedResource.done();
            }
        }
    }

    /**
     * Each call must be matched by endWrite, or the write lock stays held.
     */
    public final void beginWrite()
    {
        FSharedResource.waitToWrite();
    }

    public final void endWrite()
    {
        FSharedResource.done();
    }

    public static boolean isReadOnly(Class<? extends TElCustomCertStorage> c) {
        return TElMemoryCertStorage.isReadOnly(c);
    }

    public static boolean isReadOnly__fpcvirtualclassmethod__(Class<? extends TElCustomCertStorage> c) {
        return TElMemoryCertStorage.isReadOnly__fpcvirtualclassmethod__(c);
    }

    public boolean getPreserveOriginalCryptoProvider() {
        return FPreserveOriginalCryptoProvider;
    }

    public void setPreserveOriginalCryptoProvider(boolean newValue) {
        FPreserveOriginalCryptoProvider = newValue;
    }

	public TElCacheCertStorage(TObject Owner)    {
        super(Owner);
    }

    public static void fpc_init_typed_consts_helper() {
    }
    static {
        fpc_init_typed_consts_helper();
    }

}
