// Plain stand-in for an engine the tree lacks (issue 4): it lets the code compile and run.
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElCustomCryptoKeyContainer: base of the key containers a crypto provider owns. */
public class TElCustomCryptoKeyContainer extends TObject
{
  /** Unique id of the provider that owns the container (see TElCustomCryptoProvider.ownsObject). */
  public byte[] FOwnerUniqueID = new byte[0];
}
