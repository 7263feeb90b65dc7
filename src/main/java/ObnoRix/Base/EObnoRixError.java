package ObnoRix.Base;

/**
 * Base of the library's exceptions. Carries the library error code (0 when none was given).
 */
public class EObnoRixError extends RuntimeException
{
  private final int errorCode;

  public EObnoRixError(String message)
  {
    this(0, message);
  }

  public EObnoRixError(String message, Exception cause)
  {
    super(message, cause);
    this.errorCode = 0;
  }

  public EObnoRixError(int errorCode, String message)
  {
    super(message);
    this.errorCode = errorCode;
  }

  /** The message is the Pascal format string fmt applied to arg. */
  public EObnoRixError(int errorCode, String fmt, Object arg)
  {
    this(errorCode, String.format(fmt, arg));
  }

  public int getErrorCode()
  {
    return errorCode;
  }
}
