package ObnoRix.Base;

/**
 * Format a key material is saved in.
 */
public enum TSBKeyStoreFormat
{
  ksfRaw, ksfPKCS8, ksfPKCS12;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TSBKeyStoreFormat fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
