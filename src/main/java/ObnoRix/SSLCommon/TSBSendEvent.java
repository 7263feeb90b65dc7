package ObnoRix.SSLCommon;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

/**
 * Occurs when data is ready to be sent.
 */
public final class TSBSendEvent extends FpcBaseProcVarType {

	/**
	 * <p> Constructs a TSBSendEvent </p>
	 */
    public TSBSendEvent() {
        super();
    }

    /**
     * <p> Constructs a TSBSendEvent with the provided callback to be called on
     * this event</p>
     * 
     * @param lCallback
     * the callback
     */
    public TSBSendEvent(Callback lCallback) throws ClassNotFoundException {
        // "[B" is the JVM name of byte[], which matches the data parameter of Callback.
        // Class.forName is why this constructor declares ClassNotFoundException.
        new FpcBaseProcVarType(lCallback, "tsbSendEventCallback", new Class[]{TObject.class, Class.forName("[B")}).method.fpcDeepCopy(method);
    }

    public TSBSendEvent(Object o, String methodName, Class[] paramType) {
        super(o, methodName, paramType);
    }

    public TSBSendEvent(TMethod instance) {
        super(instance);
    }

	/**
	 * <p> Event handler signature.<p/>
	 * 
	 *
	 * @param sender Sender or Source of the event.
	 * @param data an array of data
	 */
	public final void invoke(TObject sender, byte[] data) {
		// Arguments go in Callback's order: sender, then data.
		invokeObjectFunc(new Object[]{sender, data});
	}

    public interface Callback {

        void tsbSendEventCallback(TObject sender, byte[] data);
    }
}
