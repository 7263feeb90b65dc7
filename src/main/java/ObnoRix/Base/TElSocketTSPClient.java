/*
 * Sends a time-stamp request to a server over a TCP socket and parses the framed reply into a
 * TElTSPReply. timestamp closes any earlier connection, connects to FAddress and FPort, and builds
 * the request with createRequest. It sends the request behind a 4-byte big-endian length and a
 * type byte, then reads a length-prefixed reply whose first byte selects success parsing or a
 * server error text. Every non-zero result goes to doTSPError before it is returned, and the four
 * work buffers are released in a finally block.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElSocketTSPClient extends TElCustomTSPClient {

  protected String FAddress = "";
  /**
   * Default TCP port for the exchange; change it before calling timestamp.
   */
  protected int FPort = 318;
  /**
   * Socket reused across timestamp calls and handed to SBUtils.freeAndNil in Destroy.
   */
  protected TElSocket FSocket = new TElSocket();
  protected int FSocketTimeout;
  /**
   * Holds the text of a server error reply; it is cleared at the start of each timestamp call.
   */
  protected String FErrorMessage;

  public static void fpc_init_typed_consts_helper() {
  }

  /**
   * Looks up, by name on cls, the static create__fpcvirtualclassmethod__ that takes a Class
   * parameter, and calls it through a proc var.
   */
  public static TElSocketTSPClient create(Class<? extends TElSocketTSPClient> cls) {
    final class VirtualClassMethodPv extends FpcBaseProcVarType {

      public VirtualClassMethodPv() {
        super();
      }

      public VirtualClassMethodPv(final Object _self_, final String _methodname_, final Class<?>[] _params_) {
        super(_self_, _methodname_, _params_);
      }

      public VirtualClassMethodPv(final TMethod method) {
        super(method);
      }

      public final TElSocketTSPClient invoke() {
        return (TElSocketTSPClient) invokeObjectFunc(new Object[]{});
      }
    }
    VirtualClassMethodPv proc = new VirtualClassMethodPv();
        new VirtualClassMethodPv(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(proc);
    return proc.invoke();
  }

  public static TElSocketTSPClient create__fpcvirtualclassmethod__(Class<? extends TElSocketTSPClient> cls) {
    return new TElSocketTSPClient();
  }

  public TElSocketTSPClient() {
    this(null);
  }

  public TElSocketTSPClient(final TSBBaseObject aowner) {
    super(aowner);
    FSocket.setSocketType(0);
    FSocketTimeout = 0;
    FErrorMessage = "";
  }

  @Override
  public void Destroy() {
    Object[] socket_ = {FSocket};
    SBUtils.freeAndNil(socket_);
    FSocket = (TElSocket) socket_[0];
    super.Destroy();
  }

  /**
   * Closes any earlier connection so each request starts on a new connect. An exception from close
   * is rethrown only when SBUtils.defaultExceptionHandler returns true; otherwise it is dropped.
   */
  protected final void prepareSocket() {
    try {
      FSocket.close(true);
    } catch (Exception ex) {
      if (SBUtils.defaultExceptionHandler(ex)) {
        throw ex;
      }

    }
  }

  @Override
  public int timestamp(final byte[] arequest, TElTSPReply areply) {
    int result = 0;

    byte[] request = new byte[0];
    byte[] buf = new byte[0];
    byte[] reply = new byte[0];
    byte[] reply2 = new byte[0];

    int sent = 0;
    int rcvd = 0;

    int sltmp = 0;
    try {
      // Resets the reply first, so any failure path leaves result 0, failure info 0 and an empty
      // CMS.
      areply.ServerResult = 0;
      areply.FailureInfo = 0;
      areply.ReplyCMS = SBUtils.emptyArray();

      try {
        FErrorMessage = "";

        // first stage: Connect
        prepareSocket();

        FSocket.setAddress(FAddress);
        FSocket.setPort(FPort);

        // A non-zero connect result is reported and returned without sending anything.
        result = FSocket.connect(FSocketTimeout);
        if (result != 0) {
          doTSPError(result);
          return result;
        }

        // The one-element array lets createRequest hand back the encoded request.
        byte[][] requestBuffer_ = new byte[1][];
        system.fpc_initialize_array_dynarr(requestBuffer_, 0);
        requestBuffer_[0] = request;
        result = createRequest(arequest, requestBuffer_);
        request = requestBuffer_[0];
        if (result != 0) {
          doTSPError(result);
          return result;
        }

        // ok, now we need to send the request
        sltmp = (request != null ? request.length : 0) + 1;

        // The frame is a 4-byte length, one type byte 0, then the request, and the length counts
        // the type byte. A 100-byte request gives sltmp 101 and a 105-byte buffer.
        byte[][] buf_ = new byte[1][];
        system.fpc_initialize_array_dynarr(buf_, 0);
        buf_[0] = buf;
        SBUtils.setLength(buf_, 4 + sltmp);
        buf = buf_[0];
        byte[][] buf_2 = new byte[1][];
        system.fpc_initialize_array_dynarr(buf_2, 0);
        buf_2[0] = buf;
        SBUtils.getBytes32(sltmp, buf_2, 0);
        buf = buf_2[0];

        buf[4] = (byte) 0;
        SBUtils.sbMove(request, 0, buf, 5, sltmp - 1);

        sent = 0;
        rcvd = 0;
        int toSend = 4 + sltmp;
        // The loop allows send to take fewer bytes than asked. Here rcvd holds the count actually
        // sent, which advances the offset until all bytes are out.
        while (toSend > 0) {
          int[] rcvd_1 = new int[1];
          rcvd_1[0] = rcvd;
          result = FSocket.send(buf, sent, toSend, rcvd_1);
          rcvd = rcvd_1[0];

          if (result != 0) {
            doTSPError(result);
            return result;

          } else {
            sent += rcvd;
            toSend -= rcvd;
          }
        }

        // so far, so good; receive the response.
        sent = 0;
        // Reads the 4-byte reply header into the start of buf, reusing sent as the write offset;
        // buf is at least 5 bytes, so the header fits.
        int toReceive = 4;
        while (toReceive > 0) {
          byte[][] reply_ = new byte[1][];
          system.fpc_initialize_array_dynarr(reply_, 0);
          reply_[0] = reply;
          SBUtils.setLength(reply_, 4);
          reply = reply_[0];
          byte[][] reply_3 = new byte[1][];
          system.fpc_initialize_array_dynarr(reply_3, 0);
          reply_3[0] = reply;
          int[] rcvd_2 = new int[1];
          rcvd_2[0] = rcvd;
          result = FSocket.receive(reply_3, toReceive, rcvd_2);
          reply = reply_3[0];
          rcvd = rcvd_2[0];

          if (result != 0) {
            doTSPError(result);
            return result;
          } else {
            SBUtils.sbMove(reply, 0, buf, sent, rcvd);
            sent += rcvd;
            toReceive -= rcvd;
          }
        }

        // Decodes the header as big-endian, so bytes 00 00 01 2C give 300.
        sltmp = ((buf[0] & 0xff & 0xff) << 24) | ((buf[1] & 0xff & 0xff) << 16) | ((buf[2] & 0xff & 0xff) << 8) | ((buf[3] & 0xff & 0xff) << 0);
        // Rejects bodies over 65535 bytes before allocating space for them.
        if (sltmp > 0xffff) {
          result = 81922;
          doTSPError(result);
          return result;
        }

        // Rejects an empty body, and also a header with the top bit set, which decodes as
        // negative.
        if (sltmp < 1) {
          result = 81921;
          doTSPError(result);
          return result;
        }

        byte[][] buf_3 = new byte[1][];
        system.fpc_initialize_array_dynarr(buf_3, 0);
        buf_3[0] = buf;
        // buf now holds exactly the body; each receive lands in reply and is copied to offset
        // sent.
        SBUtils.setLength(buf_3, sltmp);
        buf = buf_3[0];

        sent = 0;
        int remaining = sltmp;
        while (remaining > 0) {
          byte[][] reply_4 = new byte[1][];
          system.fpc_initialize_array_dynarr(reply_4, 0);
          reply_4[0] = reply;
          SBUtils.setLength(reply_4, sltmp);
          reply = reply_4[0];
          byte[][] reply_6 = new byte[1][];
          system.fpc_initialize_array_dynarr(reply_6, 0);
          reply_6[0] = reply;
          int[] rcvd_3 = new int[1];
          rcvd_3[0] = rcvd;
          result = FSocket.receive(reply_6, remaining, rcvd_3);
          reply = reply_6[0];
          rcvd = rcvd_3[0];

          if (result != 0) {
            doTSPError(result);
            return result;

          } else {
            SBUtils.sbMove(reply, 0, buf, sent, rcvd);
            sent += rcvd;
            remaining -= rcvd;
          }
        }

        // first byte is the response type, the rest is its payload
        reply2 = SBUtils.cloneArray(buf, 1, sltmp - 1);
        // reply2 holds the body minus its first byte, so a 300-byte body gives 299 bytes. That
        // first byte picks how the body is handled.
        switch ((buf[0] & 0xff & 0xff)) {
          case 5: {
            int[] _temporary_result_ = new int[1];
            int[] _failureInfo = new int[1];
            byte[][] _reply_ = new byte[1][];
            system.fpc_initialize_array_dynarr(_reply_, 0);
            // The reply fields are filled from processReply's outputs even when it fails. Only on
            // success is the reply checked against the original request by matchTSPRequirements.
            result = processReply(reply2, _temporary_result_, _failureInfo, _reply_);
            areply.ServerResult = _temporary_result_[0];
            areply.FailureInfo = _failureInfo[0];
            areply.ReplyCMS = _reply_[0];
            if (result == 0) {
              result = matchTSPRequirements(arequest);
            }
            if (result != 0) {
              doTSPError(result);
            }
            break;
          }
          case 6: {
            // Type 6 carries error text that getErrorMessage returns, and the call still fails.
            FErrorMessage = SBUtils.stringOfBytes(reply2);
            result = 81924;
            doTSPError(result);
            break;
          }
          default: {
            // Any other type byte is treated as an error.
            result = 81923;
            doTSPError(result);
          }
        }
      } finally {
        // Runs on every return above, so the early exits also release the buffers.
        final byte[][] FpcDeepCopy13 = new byte[1][];
        system.fpc_initialize_array_dynarr(FpcDeepCopy13, 0);
        FpcDeepCopy13[0] = reply2;
        final byte[][] FpcDeepCopy14 = new byte[1][];
        system.fpc_initialize_array_dynarr(FpcDeepCopy14, 0);
        FpcDeepCopy14[0] = reply;
        final byte[][] FpcDeepCopy15 = new byte[1][];
        system.fpc_initialize_array_dynarr(FpcDeepCopy15, 0);
        FpcDeepCopy15[0] = request;
        final byte[][] FpcDeepCopy16 = new byte[1][];
        system.fpc_initialize_array_dynarr(FpcDeepCopy16, 0);
        FpcDeepCopy16[0] = buf;
        SBUtils.releaseArrays(FpcDeepCopy13, FpcDeepCopy14, FpcDeepCopy15, FpcDeepCopy16);
        reply2 = FpcDeepCopy13[0];
        reply = FpcDeepCopy14[0];
        request = FpcDeepCopy15[0];
        buf = FpcDeepCopy16[0];
      }
      return result;
    } catch (Throwable undeclared) {
      // Passes on any throwable, checked or not, unchanged and unwrapped.
      throw rethrowUnchecked(undeclared);
    }
  }

  public String getAddress() {
    return FAddress;
  }

  public String getErrorMessage() {
    return FErrorMessage;
  }

  public int getPort() {
    return FPort;
  }

  public TElSocket getSocket() {
    return FSocket;
  }

  public int getSocketTimeout() {
    return FSocketTimeout;
  }

  public void setAddress(String value) {
    FAddress = value;
  }

  public void setPort(int value) {
    FPort = value;
  }

  public void setSocketTimeout(int value) {
    FSocketTimeout = value;
  }

  // rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // The unchecked cast lets a checked throwable leave a method that does not declare it.
    throw (T) thrown;
  }

  static {
    fpc_init_typed_consts_helper();
  }
}
