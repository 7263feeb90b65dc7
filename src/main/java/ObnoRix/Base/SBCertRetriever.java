package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** SBCertRetriever: the shared certificate retriever manager, created on first use and freed with its last user. */
public class SBCertRetriever extends TObject
{
  private static TElCertificateRetrieverManager G_CertificateRetrieverManager;
  private static int G_RefCount;

  public static synchronized TElCertificateRetrieverManager certificateRetrieverManagerAddRef()
  {
    if (G_CertificateRetrieverManager == null)
      G_CertificateRetrieverManager = new TElCertificateRetrieverManager();
    G_RefCount++;
    return G_CertificateRetrieverManager;
  }

  public static synchronized void certificateRetrieverManagerRelease()
  {
    if (G_RefCount > 0 && --G_RefCount == 0)
    {
      G_CertificateRetrieverManager.Free();
      G_CertificateRetrieverManager = null;
    }
  }
}
