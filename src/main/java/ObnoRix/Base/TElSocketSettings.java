package ObnoRix.Base;

import java.net.SocketException;

import org.freepascal.rtl.TObject;

/**
 * Holds socket tuning values. When bound to a socket, each setter writes through to it; otherwise
 * the value is only stored.
 */
public class TElSocketSettings extends TObject {

	/**
	 * UseNagle and ExpectHAProxyHeader are not copied from the socket. They start false in every
	 * constructor.
	 */
	boolean FExpectHAProxyHeader;
	boolean FUseNagle;
	TElSocket FSocket;
	boolean FAutoAdjustBuffersSize;
	int FMinBufferSize;
	int FMaxBufferSize;
	double FBuffersAdjustStep;
	int FRecvBufferSize;
	int FSendBufferSize;

	public static void fpc_init_typed_consts_helper() {
	}

	public TElSocketSettings(TElSocket ASocket) {
		super();
		FSocket = ASocket;
		// Without a socket the defaults are: auto-adjust off, buffers between 8192 and 524288
		// bytes, step 0.15, and recv/send sizes of 0. With a socket, its values are copied once,
		// so later changes made on the socket directly are not seen here.
		if (FSocket == null) {
			FAutoAdjustBuffersSize = false;
			FMinBufferSize = 8192;
			FMaxBufferSize = 524288;
			FBuffersAdjustStep = 0.15;
			FRecvBufferSize = 0;
			FSendBufferSize = 0;
		} else {
			FAutoAdjustBuffersSize = FSocket.getAutoAdjustBuffersSize();
			FMinBufferSize = FSocket.getMinBufferSize();
			FMaxBufferSize = FSocket.getMaxBufferSize();
			FBuffersAdjustStep = FSocket.getBuffersAdjustStep();
			FRecvBufferSize = FSocket.getRecvBufferSize();
			FSendBufferSize = FSocket.getSendBufferSize();
		}
	}

	/**
	 * Leaves every field zero or false and the socket null, unlike the defaults set when the other
	 * constructor gets a null socket.
	 */
	public TElSocketSettings() {
	}

	/**
	 * Contains a value indicating whether the  buffer size should be automatically adjusted. 
	 */
	public final boolean getAutoAdjustBuffersSize() {
		return FAutoAdjustBuffersSize;
	}

	/**
	 * The value, by which the socket buffers should be increased if they are found to be too small. 
	 */
	public final double getBuffersAdjustStep() {
		return FBuffersAdjustStep;
	}

	/**
	 * The maximum receive/send buffers size. See also {@link TElSocketSettings#getAutoAdjustBuffersSize AutoAdjustBuffersSize}. 
	 */
	public final int getMaxBufferSize() {
		return FMaxBufferSize;
	}

	/**
	 * The minimum receive/send buffers size. See also {@link TElSocketSettings#getAutoAdjustBuffersSize AutoAdjustBuffersSize}. 
	 */
	public final int getMinBufferSize() {
		return FMinBufferSize;
	}

	/**
	 * The receive buffer size, in bytes. 
	 */
	public final int getRecvBufferSize() {
		return FRecvBufferSize;
	}

	/**
	 * The send buffer size, in bytes. 
	 */
	public final int getSendBufferSize() {
		return FSendBufferSize;
	}

	/**
	 * Use Nagle algorithm. 
	 */
	public final boolean getUseNagle() {
		return FUseNagle;
	}

	/**
	 * Set to true if the receive/send buffers should be altered automatically.<br>
	 * Use MinBufferSize and MaxBufferSize to set up low and high watermarks.<br>
	 * Use BuffersAdjustStep to set up the size increment step. 
	 */
	public final void setAutoAdjustBuffersSize(boolean value) {
		FAutoAdjustBuffersSize = value;
		if (FSocket != null) {
			FSocket.setAutoAdjustBuffersSize(value);
		}
	}

	/**
	 * See BuffersAdjustStep property above for details. 
	 */
	public final void setBuffersAdjustStep(double value) {
		FBuffersAdjustStep = value;
		if (FSocket != null) {
			FSocket.setBuffersAdjustStep(value);
		}
	}

	/**
	 * See AutoAdjustBuffersSize property for details. 
	 */
	public final void setMaxBufferSize(int value) {
		FMaxBufferSize = value;
		if (FSocket != null) {
			FSocket.setMaxBufferSize(value);
		}
	}

	/**
	 * See AutoAdjustBuffersSize property for details. 
	 */
	public final void setMinBufferSize(int value) {
		FMinBufferSize = value;
		if (FSocket != null) {
			FSocket.setMinBufferSize(value);
		}
	}

	/**
	 * The receive buffer size, in bytes. 
	 */
	public final void setRecvBufferSize(int value) {
		FRecvBufferSize = value;
		if (FSocket != null) {
			FSocket.setRecvBufferSize(value);
		}
	}

	/**
	 * The send buffer size, in bytes. 
	 */
	public final void setSendBufferSize(int value) {
		FSendBufferSize = value;
		if (FSocket != null) {
			FSocket.setSendBufferSize(value);
		}
	}

	/**
	 * Use Nagle algorithm. 
	 */
	public final void setUseNagle(boolean value) throws SocketException {
		// The field is set before the socket call, so if intSetUseNagle throws, the stored value
		// and the socket disagree.
		FUseNagle = value;
		if (FSocket != null) {
			FSocket.intSetUseNagle(value);
		}
	}

	static {
		fpc_init_typed_consts_helper();
	}

	public boolean getExpectHAProxyHeader() {
		return FExpectHAProxyHeader;
	}

	/**
	 * Only stores the flag; nothing is passed to the socket.
	 */
	public void setExpectHAProxyHeader(boolean value) {
		FExpectHAProxyHeader = value;
	}
}
