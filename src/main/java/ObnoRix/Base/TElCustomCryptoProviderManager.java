package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** Registry of crypto providers; hands out the default one. */
public class TElCustomCryptoProviderManager extends TObject
{
	protected TElCustomCryptoProvider FDefaultProvider;

	public TElCustomCryptoProvider getDefaultCryptoProvider() { return FDefaultProvider; }

	public void setDefaultCryptoProvider(TElCustomCryptoProvider value) { FDefaultProvider = value; }

	/** Sets the manager up; the base has nothing to register. */
	public void init() { }

	/** Releases what init set up. */
	public void deinit() { }
}
