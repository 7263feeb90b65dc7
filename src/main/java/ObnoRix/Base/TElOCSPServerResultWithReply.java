package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * Outcome of one OCSP request: the server's status code and the raw reply.
 */
public class TElOCSPServerResultWithReply extends TObject {
    public short Result;
    public byte[] Reply = new byte[0];
}
