// Stand-in for the built-in crypto provider (the engine is missing): only its type; no provider can be made, since every provider draws its id from SBRandom, whose seed is blank.
package ObnoRix.Base;


/** The built-in crypto provider: it adds nothing to TElCustomCryptoProvider. */
public abstract class TElBuiltInCryptoProvider extends TElCustomCryptoProvider
{
}
