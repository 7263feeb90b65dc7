package ObnoRix.Base;

/** An expression parsing error; the message is fmt applied to the arguments. */
public class EElExprParsingError extends EObnoRixError
{
  public EElExprParsingError(String fmt, String arg, int position)
  {
    super(String.format(fmt, arg));
  }

  public EElExprParsingError(String fmt, String arg1, String arg2, int position)
  {
    super(String.format(fmt, arg1, arg2));
  }
}
