package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** SBPKIAsync: holds the process-wide asynchronous public key calculator, made on first use. */
public class SBPKIAsync extends TObject
{
  private static TElPublicKeyAsyncCalculator G_AsyncCalculator;

  public static synchronized TElPublicKeyAsyncCalculator getGlobalAsyncCalculator()
  {
    if (G_AsyncCalculator == null)
      G_AsyncCalculator = new TElPublicKeyAsyncCalculator();
    return G_AsyncCalculator;
  }
}
