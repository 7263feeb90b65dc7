package ObnoRix.SSLCommon;

import org.freepascal.rtl.TObject;
import ObnoRix.Base.*;

/** One entry of the TLS trusted_ca_keys extension: identifier type, its value (hash) or distinguished name. */
public class TElSSLTrustedCA extends TObject
{
	public TSBCAIdentifierType FIdentifierType = TSBCAIdentifierType.itPreAgreed;
	public byte[] FValue = new byte[0];
	public TElRelativeDistinguishedName FRDN = new TElRelativeDistinguishedName();

	public TSBCAIdentifierType getIdentifierType() { return FIdentifierType; }
	public byte[] getValue() { return FValue; }
	public void setValue(byte[] value) { FValue = value == null ? new byte[0] : value; }
	public TElRelativeDistinguishedName getRDN() { return FRDN; }
}
