package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * Handle of an object in a built-in key container, passed to TSBBuiltInConditionalListFunc.
 */
public class TElBuiltInCryptoKeyContainerObjectContext extends TObject
{
}
