package ObnoRix.Base;

/** TElJsonValue: a JSON scalar; this fragment uses string values only. */
public class TElJsonValue extends TElJsonEntity
{
  protected String FValue = "";

  public TElJsonValue()
  {
  }

  public TElJsonValue(String value)
  {
    FValue = value;
  }

  public String getAsString()
  {
    return FValue;
  }
}
