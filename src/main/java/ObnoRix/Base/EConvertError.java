package ObnoRix.Base;

/** The SysUtils-style ConvertError error. */
public class EConvertError extends RuntimeException
{
  public EConvertError(String message)
  {
    super(message);
  }
}
