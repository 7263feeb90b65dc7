package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** SBCustomCertStorage: certificate storage helpers (issuer test). */
public class SBCustomCertStorage extends TObject
{
  /**
   * True when issuer's subject name is certificate's issuer name and issuer's key signed certificate;
   * with checkKeyUsage, a key usage extension on issuer must also allow certificate signing.
   */
  public static boolean isIssuerCertificate(TElX509Certificate certificate, TElX509Certificate issuer, boolean checkKeyUsage)
  {
    if (!SBRDN.compareRDN(certificate.getIssuerRDN(), issuer.getSubjectRDN()))
      return false;
    if (checkKeyUsage && (issuer.getExtensions().getIncluded() & SBX509Ext.ceKeyUsage) != 0
        && !issuer.getExtensions().getKeyUsage().getKeyCertSign())
      return false;
    return certificate.validateWithCA(issuer);
  }
}
