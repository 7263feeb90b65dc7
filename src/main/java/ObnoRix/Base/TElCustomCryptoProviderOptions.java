package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElCustomCryptoProviderOptions: a crypto provider's settings (the largest public key size it accepts, in bits). */
public class TElCustomCryptoProviderOptions extends TObject
{
  protected int FMaxPublicKeySize = 16384;

  /** Copies source's settings; a null source leaves the defaults. */
  public void assign(TElCustomCryptoProviderOptions source)
  {
    if (source != null)
      FMaxPublicKeySize = source.FMaxPublicKeySize;
  }

  public int getMaxPublicKeySize()
  {
    return FMaxPublicKeySize;
  }

}
