// Stand-in base of the RFC 3161 timestamp clients: building a TimeStampReq and checking a TimeStampResp need the CMS engine this build lacks; requests and replies are refused with an error code.
package ObnoRix.Base;

public abstract class TElCustomTSPClient extends TSBBaseObject {
    public static final int TSP_ERROR_NOT_AVAILABLE = 0x6201;

    public TElCustomTSPClient() {
        super();
    }

    public TElCustomTSPClient(TSBBaseObject owner) {
        this();
    }

    public void Destroy() {
        super.Destroy();
    }

    public abstract int timestamp(byte[] request, TElTSPReply reply);

    protected int createRequest(byte[] hash, byte[][] request) {
        request[0] = new byte[0];
        return TSP_ERROR_NOT_AVAILABLE;
    }

    protected int processReply(byte[] reply, int[] serverResult, int[] failureInfo, byte[][] replyCMS) {
        serverResult[0] = 2;
        failureInfo[0] = 0;
        replyCMS[0] = new byte[0];
        return TSP_ERROR_NOT_AVAILABLE;
    }

    protected int matchTSPRequirements(byte[] hash) {
        return TSP_ERROR_NOT_AVAILABLE;
    }

    protected void doTSPError(int errorCode) {
    }
}
