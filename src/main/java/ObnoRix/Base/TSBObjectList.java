package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** A list of objects that does not own them. */
public class TSBObjectList extends TObject
{
  private final java.util.ArrayList<Object> items = new java.util.ArrayList<Object>();

  public int getCount()
  {
    return items.size();
  }

  public Object getItem(int index)
  {
    return items.get(index);
  }

  public int add_2(Object item)
  {
    items.add(item);
    return items.size() - 1;
  }

  public void removeAt(int index)
  {
    items.remove(index);
  }

  /** Removes item from the list without freeing it and returns it. */
  public Object extract(Object item)
  {
    return items.remove(item) ? item : null;
  }
}
