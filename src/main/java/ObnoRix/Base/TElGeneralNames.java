package ObnoRix.Base;

import java.util.ArrayList;
import org.freepascal.rtl.TObject;

/** TElGeneralNames: an X.509 GeneralNames list. */
public class TElGeneralNames extends TObject
{
  protected final ArrayList<TElGeneralName> FNames = new ArrayList<TElGeneralName>();

  public int getCount()
  {
    return FNames.size();
  }

  public TElGeneralName getName(int index)
  {
    return FNames.get(index);
  }

  /** The index of the first name of that type at or after startIndex, or -1. */
  public int findNameByType(TSBGeneralName type, int startIndex)
  {
    for (int i = Math.max(startIndex, 0); i < FNames.size(); i++)
      if (FNames.get(i).getNameType() == type)
        return i;
    return -1;
  }

  public int add()
  {
    FNames.add(new TElGeneralName());
    return FNames.size() - 1;
  }

  public void remove(int index)
  {
    FNames.remove(index);
  }

  public void clear()
  {
    FNames.clear();
  }
}
