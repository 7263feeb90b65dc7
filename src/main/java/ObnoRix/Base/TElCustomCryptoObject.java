package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * Base of objects a crypto provider hands out; FOwnerUniqueID names the owning provider.
 */
public class TElCustomCryptoObject extends TObject {
    public byte[] FOwnerUniqueID = new byte[0];
}
