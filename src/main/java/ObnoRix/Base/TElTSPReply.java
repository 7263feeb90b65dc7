package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * Outcome of a timestamp request: the server's status, its failure bits and the reply's CMS.
 */
public class TElTSPReply extends TObject {
    public int ServerResult;
    public int FailureInfo;
    public byte[] ReplyCMS = new byte[0];
}
