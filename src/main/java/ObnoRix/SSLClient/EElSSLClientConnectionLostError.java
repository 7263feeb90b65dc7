package ObnoRix.SSLClient;

import ObnoRix.Base.EObnoRixError;

/** The connection was lost; the message is fmt applied to the error code. */
public class EElSSLClientConnectionLostError extends EObnoRixError
{
  public EElSSLClientConnectionLostError(int errorCode, int supplErrorCode, String fmt)
  {
    super(errorCode, fmt, errorCode);
  }
}
