/*
 * Wraps a handler that takes a TObject sender, a primitive boolean direction and a TSBBoolean as a
 * procedure-variable value you fire through invoke.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.TSBBoolean;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBRenegotiationStartEvent extends FpcBaseProcVarType {

    public TSBRenegotiationStartEvent() {
        super();
    }

    public TSBRenegotiationStartEvent(Callback lCallback) {
        // The constructor registers boolean.class, not Boolean.class, so the Callback method must
        // keep Direction as a primitive boolean. The method name string must match the interface
        // method exactly.
        new FpcBaseProcVarType(lCallback, "tsbRenegotiationStartEventCallback", new Class[]{TObject.class, boolean.class, TSBBoolean.class}).method.fpcDeepCopy(method);
    }

    public TSBRenegotiationStartEvent(Object o, String methodName, Class[] paramType) {
        super(o, methodName, paramType);
    }

    public TSBRenegotiationStartEvent(TMethod instance) {
        super(instance);
    }

	public final void invoke(TObject Sender, boolean Direction, TSBBoolean StartAllowed) {
		// Direction is autoboxed into the argument array, in the same position as its registered
		// class.
		invokeObjectFunc(new Object[]{Sender, Direction, StartAllowed});
	}

    public interface Callback {

        void tsbRenegotiationStartEventCallback(TObject Sender, boolean Direction, TSBBoolean StartAllowed);
    }
}
