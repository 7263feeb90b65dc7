package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * Base of the contexts a crypto provider creates for one operation.
 */
public abstract class TElCustomCryptoContext extends TObject
{
  protected TElCustomCryptoProvider FProvider;

  protected TElCustomCryptoContext(TElCustomCryptoProvider provider)
  {
    FProvider = provider;
  }

  public TElCustomCryptoProvider getCryptoProvider()
  {
    return FProvider;
  }

  /** Output size the operation needs for inputSize bytes of input. */
  public abstract long estimateOutputSize(long inputSize);
}
