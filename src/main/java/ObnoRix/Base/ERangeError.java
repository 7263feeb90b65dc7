package ObnoRix.Base;

/** The SysUtils-style RangeError error. */
public class ERangeError extends RuntimeException
{
  public ERangeError(String message)
  {
    super(message);
  }
}
