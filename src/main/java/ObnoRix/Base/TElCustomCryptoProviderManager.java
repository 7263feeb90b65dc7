package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** Registry of crypto providers; hands out the default one. */
public class TElCustomCryptoProviderManager extends TObject
{
	protected TElCustomCryptoProvider FDefaultCryptoProvider;

	public TElCustomCryptoProvider getDefaultCryptoProvider() { return FDefaultCryptoProvider; }

	public void setDefaultCryptoProvider(TElCustomCryptoProvider value) { FDefaultCryptoProvider = value; }
}
