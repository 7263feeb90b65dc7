package ObnoRix.Base;

/**
 * Access mode of a key container.
 */
public enum TSBKeyContainerAccessMode
{
  kcamReadOnly, kcamReadWrite;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TSBKeyContainerAccessMode fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
