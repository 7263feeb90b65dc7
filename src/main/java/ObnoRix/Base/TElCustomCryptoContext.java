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

  private final java.util.ArrayList<byte[][]> FProps = new java.util.ArrayList<byte[][]>();

  /** The named property's value, or defaultValue when it is not set. */
  public byte[] getContextProp(byte[] name, byte[] defaultValue)
  {
    for (byte[][] p : FProps)
      if (java.util.Arrays.equals(p[0], name))
        return p[1];
    return defaultValue;
  }

  public void setContextProp(byte[] name, byte[] value)
  {
    for (byte[][] p : FProps)
      if (java.util.Arrays.equals(p[0], name)) {
        p[1] = value;
        return;
      }
    FProps.add(new byte[][]{name, value});
  }

  /** Output size the operation needs for inputSize bytes of input. */
  public abstract long estimateOutputSize(long inputSize);
}
