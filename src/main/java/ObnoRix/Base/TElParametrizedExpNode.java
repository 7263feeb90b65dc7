package ObnoRix.Base;

import java.util.ArrayList;

/** TElParametrizedExpNode: a node with parameters, f(a, b) or v[a, b]. */
public class TElParametrizedExpNode extends TElCustomExpNode
{
  protected final ArrayList<TElCustomExpNode> FParameters = new ArrayList<TElCustomExpNode>();

  public TElParametrizedExpNode(TElCustomExpressionEvaluator owner, int begPos, int endPos)
  {
    super(owner, begPos, endPos);
  }

  public void addParameter(TElCustomExpNode param)
  {
    FParameters.add(param);
  }

  /** The parameters' values, in order. */
  protected Object[] getParameterValues()
  {
    Object[] values = new Object[FParameters.size()];
    for (int i = 0; i < values.length; i++)
      values[i] = FParameters.get(i).getValue();
    return values;
  }
}
