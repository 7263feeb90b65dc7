package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElCustomExpNode: a node of a parsed expression, with the span [begPos, endPos) it was read from. */
public class TElCustomExpNode extends TObject
{
  protected final TElCustomExpressionEvaluator FOwner;
  protected int FBegPos;
  protected int FEndPos;

  public TElCustomExpNode(TElCustomExpressionEvaluator owner, int begPos, int endPos)
  {
    FOwner = owner;
    FBegPos = begPos;
    FEndPos = endPos;
  }

  public int getBegPos()
  {
    return FBegPos;
  }

  public int getEndPos()
  {
    return FEndPos;
  }

  public void setEndPos(int value)
  {
    FEndPos = value;
  }

  public Object getValue()
  {
    return null;
  }
}
