package ObnoRix.Base;

/** TElFunctionExpNode: a function call; the evaluator computes it from the parameters' values. */
public class TElFunctionExpNode extends TElParametrizedExpNode
{
  protected final String FName;

  public TElFunctionExpNode(TElCustomExpressionEvaluator owner, int begPos, int endPos, String name)
  {
    super(owner, begPos, endPos);
    FName = name;
  }

  @Override
  public Object getValue()
  {
    try
    {
      return FOwner.getFunctionResult(FName, FName, getParameterValues());
    }
    catch (ClassNotFoundException e)
    {
      throw new EElExprParsingError("%s", String.valueOf(e.getMessage()), FBegPos);
    }
  }
}
