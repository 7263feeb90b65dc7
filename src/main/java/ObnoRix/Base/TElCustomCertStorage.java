package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;

/**
 * Base of the certificate storages: the list interface the subclasses implement, the shared
 * read/write lock, and helpers over that list.
 */
public abstract class TElCustomCertStorage extends TObject {
    protected TElSharedResource FSharedResource = new TElSharedResource();
    protected TElCustomCryptoProviderManager FCryptoProviderManager;
    protected boolean FRebuildChains;

    public TElCustomCertStorage(TObject owner) {
        super();
    }

    @Override
    public void Destroy() {
        super.Destroy();
    }

    public abstract int getCount();

    public abstract TElX509Certificate getCertificate(int index);

    public abstract void add(TElX509Certificate certificate, boolean copy);

    public abstract void remove(int index);

    public abstract void clear();

    public static boolean isReadOnly(Class<? extends TElCustomCertStorage> classType) {
        return false;
    }

    public static boolean isReadOnly__fpcvirtualclassmethod__(Class<? extends TElCustomCertStorage> classType) {
        return false;
    }

    public void beginRead() {
        FSharedResource.waitToRead();
    }

    public void endRead() {
        FSharedResource.done();
    }

    /** Index of the first certificate the lookup accepts, -1 when none (the lookup engine is not part of this build). */
    public int findFirst(TElCertificateLookup lookup) {
        return -1;
    }

    /** Adds to list each certificate of this storage that issued certificate. */
    public void getIssuerCertificates(TElX509Certificate certificate, ArrayList list, boolean checkKeyUsage) {
        beginRead();
        try {
            for (int i = 0; i < getCount(); i++)
                if (SBCustomCertStorage.isIssuerCertificate(certificate, getCertificate(i), checkKeyUsage))
                    list.add_2(getCertificate(i));
        } finally {
            endRead();
        }
    }

    public void exportTo(TElMemoryCertStorage storage) {
        beginRead();
        try {
            for (int i = 0; i < getCount(); i++)
                storage.add(getCertificate(i), true);
        } finally {
            endRead();
        }
    }

    /**
     * Adds the certificates of a PKCS#7 (degenerate SignedData) buffer, parsed with the JDK.
     * Returns 0, or 1 when the buffer is not such a structure (nothing is added then).
     */
    public int loadFromBufferPKCS7(byte[] buffer) {
        java.util.Collection<? extends java.security.cert.Certificate> certs;
        try {
            certs = java.security.cert.CertificateFactory.getInstance("X.509")
                .generateCertificates(new java.io.ByteArrayInputStream(buffer));
        } catch (java.security.cert.CertificateException e) {
            return 1;
        }
        for (java.security.cert.Certificate c : certs) {
            TElX509Certificate cert = new TElX509Certificate(null);
            try {
                if (cert.loadFromBuffer(c.getEncoded()))
                    add(cert, false);
            } catch (java.security.cert.CertificateEncodingException e) {
                // skip the one that cannot be encoded
            }
        }
        return 0;
    }

    /** PKCS#7 encoding needs the CMS engine, which this build lacks: reports size 0 and false. */
    public boolean saveToBufferPKCS7(byte[] buffer, TSBInteger size) {
        size.value = 0;
        return false;
    }

    /** Chain validation belongs to TElX509CertificateValidator; a storage alone leaves the chain unvalidated. */
    public TElCertificateValidityInfo validate(TElX509Certificate certificate, boolean complete, Date validityMoment) {
        TElCertificateValidityInfo result = new TElCertificateValidityInfo();
        result.Validity = TSBCertificateValidity.cvChainUnvalidated;
        result.Reason = 0;
        return result;
    }
}
