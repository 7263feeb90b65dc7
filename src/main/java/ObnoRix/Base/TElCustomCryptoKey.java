package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** Abstract key of a crypto provider: value, IV, named properties, import/export and generation. */
public abstract class TElCustomCryptoKey extends TObject
{
	/** Unique id of the provider that owns the key (see TElCustomCryptoProvider.ownsObject). */
	public byte[] FOwnerUniqueID = new byte[0];

	public abstract TElCustomCryptoProvider getCryptoProvider();
	public abstract int getAlgorithm();
	public abstract int getBits();
	public abstract byte[] getValue();
	public abstract byte[] getIV();
	public abstract boolean getIsPublic();
	public abstract boolean getIsSecret();
	public abstract boolean getIsExportable();
	public abstract boolean getIsValid();
	public abstract byte[] getKeyProp(byte[] name, byte[] defaultValue);
	public abstract void setKeyProp(byte[] name, byte[] value);
	public abstract void clearPublic();
	public abstract void clearSecret();
	public abstract void generate(int bits, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressArg);
	public abstract void importPublic(byte[] buffer, int startIndex, int size, TElCPParameters parameters);
	public abstract void importSecret(byte[] buffer, int startIndex, int size, TElCPParameters parameters);
	public abstract void exportPublic(byte[][] buffer, int startIndex, int[] size, TElCPParameters parameters);
	public abstract void exportSecret(byte[][] buffer, int startIndex, int[] size, TElCPParameters parameters);
	public abstract boolean matches(TElCustomCryptoKey key, TElCPParameters parameters);

	/** True when key is the same key as this one (matches decides, for the secret part too). */
	public boolean equals(TElCustomCryptoKey key, boolean comparePrivate, TElCPParameters parameters)
	{
		return key != null && matches(key, parameters);
	}

	/** Keys without background computations have nothing to prepare, cancel or wait for. */
	public void prepareForEncryption(boolean multiUse) { }
	public void prepareForSigning(boolean multiUse) { }
	public void cancelPreparation() { }
	public boolean asyncOperationFinished() { return true; }
}
