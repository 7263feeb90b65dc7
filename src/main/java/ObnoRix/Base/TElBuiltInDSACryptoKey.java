package ObnoRix.Base;

/**
 * Built-in DSA key; FToken is a pending asynchronous key computation, released after use when
 * FReleaseToken is set.
 */
public abstract class TElBuiltInDSACryptoKey extends TElBuiltInCryptoKey {
    public TElPublicKeyComputationToken FToken;
    public boolean FReleaseToken;
}
