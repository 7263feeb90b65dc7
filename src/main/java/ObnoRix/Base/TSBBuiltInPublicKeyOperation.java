package ObnoRix.Base;

/**
 * Operation of a built-in public-key context (same order as TSBPublicKeyOperation).
 */
public enum TSBBuiltInPublicKeyOperation
{
  pkoEncrypt, pkoDecrypt, pkoSign, pkoSignDetached, pkoVerify, pkoVerifyDetached, pkoDecryptKey;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TSBBuiltInPublicKeyOperation fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
