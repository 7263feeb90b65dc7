package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * A DNS message as handed to the resolver events: its id and the raw wire form.
 */
public class TElDNSMessage extends TObject {
    protected int FID;
    protected byte[] FData = new byte[0];

    public int getID() {
        return FID;
    }

    public byte[] getData() {
        return FData;
    }
}
