package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** SBOCSPClient: the shared OCSP client manager, created on first use and freed with its last user. */
public class SBOCSPClient extends TObject
{
  private static TElOCSPClientManager G_OCSPClientManager;
  private static int G_RefCount;

  public static synchronized TElOCSPClientManager ocspClientManagerAddRef()
  {
    if (G_OCSPClientManager == null)
      G_OCSPClientManager = new TElOCSPClientManager();
    G_RefCount++;
    return G_OCSPClientManager;
  }

  public static synchronized void ocspClientManagerRelease()
  {
    if (G_RefCount > 0 && --G_RefCount == 0)
    {
      G_OCSPClientManager.Free();
      G_OCSPClientManager = null;
    }
  }
}
