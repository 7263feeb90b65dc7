package ObnoRix.Base;

/** A socket error with its library code and the supplementary (system) code. */
public class EElSocketError extends EObnoRixError
{
  private final int supplErrorCode;

  public EElSocketError(int errorCode, String message)
  {
    this(errorCode, 0, message);
  }

  public EElSocketError(int errorCode, int supplErrorCode, String message)
  {
    super(errorCode, message);
    this.supplErrorCode = supplErrorCode;
  }

  public int getSupplErrorCode()
  {
    return supplErrorCode;
  }
}
