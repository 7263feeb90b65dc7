package ObnoRix.SSLCommon;

/** TElClientSSLExtensions: the hello extensions a client sends (here the server name). */
public class TElClientSSLExtensions extends TElCustomSSLExtensions
{
  protected final TElServerNameSSLExtension FServerName = new TElServerNameSSLExtension();

  public TElServerNameSSLExtension getServerName()
  {
    return FServerName;
  }
}
