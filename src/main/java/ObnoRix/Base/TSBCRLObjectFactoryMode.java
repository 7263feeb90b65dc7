package ObnoRix.Base;

/**
 * CRL object factory mode: ordinals 0 and 2 make a standard CRL, 1 a raw CRL.
 */
public enum TSBCRLObjectFactoryMode
{
  cofmDefault, cofmRaw, cofmStandard;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TSBCRLObjectFactoryMode fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
