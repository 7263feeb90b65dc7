/*
 * Wraps a handler that takes a TObject sender and a TSBBoolean as a procedure-variable value you
 * fire through invoke. The Callback constructor binds the handler by its method name and parameter
 * classes, so the name, the classes and the Callback signature must stay in step.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.TSBBoolean;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBRenegotiationRequestEvent extends FpcBaseProcVarType {

    public TSBRenegotiationRequestEvent() {
        super();
    }

    public TSBRenegotiationRequestEvent(Callback lCallback) {
        new FpcBaseProcVarType(lCallback, "tsbRenegotiationRequestEventCallback", new Class[]{TObject.class, TSBBoolean.class}).method.fpcDeepCopy(method);
    }

    public TSBRenegotiationRequestEvent(Object o, String methodName, Class[] paramType) {
        super(o, methodName, paramType);
    }

    public TSBRenegotiationRequestEvent(TMethod instance) {
        super(instance);
    }

	public final void invoke(TObject Sender, TSBBoolean RenegotiationAllowed) {
		// Arguments go in the same order as the parameter classes registered in the Callback
		// constructor.
		invokeObjectFunc(new Object[]{Sender, RenegotiationAllowed});
	}

    public interface Callback {

        void tsbRenegotiationRequestEventCallback(TObject Sender, TSBBoolean RenegotiationAllowed);
    }
}
