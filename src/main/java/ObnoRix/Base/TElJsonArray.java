package ObnoRix.Base;

import java.util.ArrayList;

/** TElJsonArray: a JSON array of entities. */
public class TElJsonArray extends TElJsonEntity
{
  protected final ArrayList<TElJsonEntity> FItems = new ArrayList<TElJsonEntity>();

  public int getLength()
  {
    return FItems.size();
  }

  /** Appends a string value; returns its index. */
  public int append(String value)
  {
    FItems.add(new TElJsonValue(value));
    return FItems.size() - 1;
  }

  /** The string at index; a non-string item throws. */
  public String getStringValue(int index)
  {
    TElJsonEntity item = FItems.get(index);
    if (!(item instanceof TElJsonValue))
      throw new EObnoRixError("JSON array item " + index + " is not a string");
    return ((TElJsonValue) item).getAsString();
  }
}
