package ObnoRix.Base;

/** An error the standard exception handler always passes on. */
public class EElNonCatchableError extends EObnoRixError
{
  public EElNonCatchableError(String message)
  {
    super(message);
  }
}
