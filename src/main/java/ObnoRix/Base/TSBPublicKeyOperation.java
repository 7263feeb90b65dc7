package ObnoRix.Base;

/**
 * Public-key operation: 0 encrypt, 1 decrypt, 2 sign, 3 sign detached, 4 verify, 5 verify
 * detached, 6 decrypt a key.
 */
public enum TSBPublicKeyOperation
{
  pkoEncrypt, pkoDecrypt, pkoSign, pkoSignDetached, pkoVerify, pkoVerifyDetached, pkoDecryptKey;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TSBPublicKeyOperation fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
