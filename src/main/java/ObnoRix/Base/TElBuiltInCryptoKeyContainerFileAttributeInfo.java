package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElBuiltInCryptoKeyContainerFileAttributeInfo: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElBuiltInCryptoKeyContainerFileAttributeInfo extends TObject
{
}
