package ObnoRix.Base;

/**
 * Built-in GOST R 34.10-2001 key; FDigestParamSet is the OID of its GOST R 34.11-94 parameter set.
 */
public abstract class TElBuiltInGOST34102001CryptoKey extends TElBuiltInCryptoKey {
    public byte[] FDigestParamSet = new byte[0];
}
