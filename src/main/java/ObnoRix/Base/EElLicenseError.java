package ObnoRix.Base;

/** Raised when the licence check refuses. */
public class EElLicenseError extends EObnoRixError
{
  public EElLicenseError(String message)
  {
    super(message);
  }
}
