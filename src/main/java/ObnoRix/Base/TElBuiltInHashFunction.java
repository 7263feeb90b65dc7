package ObnoRix.Base;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import org.freepascal.rtl.TObject;

/** Hash function of the built-in provider over java.security.MessageDigest, chosen by the algorithm's OID. */
public class TElBuiltInHashFunction extends TObject
{
	private final MessageDigest FDigest;

	public TElBuiltInHashFunction(int algorithm, TElCPParameters parameters, TElCustomCryptoKey key)
	{
		String oid = SBStrUtils.oidToStr(SBConstants.getOIDByHashAlgorithm(algorithm));
		try {
			FDigest = MessageDigest.getInstance(oid);
		} catch (NoSuchAlgorithmException e) {
			throw new EElCryptoProviderError(88081, "Unsupported algorithm (%d)", algorithm);
		}
	}

	/** The JDK digests take no parameters (such as a GOST parameter set): the property has no effect. */
	public void setHashFunctionProp(byte[] name, byte[] value)
	{
	}

	public void update(byte[] buffer, int offset, int size)
	{
		FDigest.update(buffer, offset, size);
	}

	public byte[] finish()
	{
		return FDigest.digest();
	}
}
