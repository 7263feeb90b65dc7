/*
 * Re-declares the internal-socket switch and the TLS start and stop calls of the base simple
 * client, with each one passing straight through to the inherited code.
 */
package ObnoRix.SSLClient;

public class TElSimpleSSLClient extends TElCustomSimpleSSLClient
{
  public void setUseInternalSocket(boolean Value)
  {
    super.setUseInternalSocket(Value);
  }

  public void startTLS()
  {
    super.startTLS();
  }

  public void stopTLS(boolean SendCloseNotify)
  {
    super.stopTLS(SendCloseNotify);
  }

  /**
   * Reads the inherited field directly rather than calling a super getter.
   */
  public boolean getUseInternalSocket()
  {
    return FUseInternalSocket;
  }

	static
	{
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper()
	{
	}

}
