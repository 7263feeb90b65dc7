/*
 * A proc-var type for a callback that gets a sender, a TSBObject, a byte buffer with an index and
 * count, and a TSBBoolean. It is built like the other event types, and invoke forwards the
 * arguments through invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSBASN1DataEvent extends FpcBaseProcVarType {
	public TSBASN1DataEvent() {
	}
	public TSBASN1DataEvent(Object aObject,String aName,Class <?>[] aParams){
		super(aObject,aName,aParams);
	}
	public TSBASN1DataEvent(TMethod aMethod) {
		super(aMethod);
	}
	public interface Callback{
		public void tsbasn1DataEventCallback(org.freepascal.rtl.TObject Sender, TSBObject ReferenceObject, byte[] Buffer, int Index, int Count, TSBBoolean Cancel);
	}
	public TSBASN1DataEvent(Callback aCallback) throws ClassNotFoundException {
		// "[B" is the JVM name of the byte[] class, and looking it up is why this constructor
		// declares ClassNotFoundException.
		new FpcBaseProcVarType(aCallback,"tsbasn1DataEventCallback",new Class<?>[]{org.freepascal.rtl.TObject.class, TSBObject.class, Class.forName("[B"), Integer.TYPE, Integer.TYPE, TSBBoolean.class}).method.fpcDeepCopy(method);
	}
	public final void invoke(org.freepascal.rtl.TObject sender, TSBObject referenceObject, byte[] buffer, int index, int count, TSBBoolean cancel) {
		// Only referenceObject is deep-copied; buffer and cancel are passed as the same
		// references, so the callback's changes to them reach the caller.
		TSBObject referenceObjectCopy = new TSBObject();
		referenceObject.fpcDeepCopy(referenceObjectCopy);

		Object[] args = { sender, referenceObjectCopy, buffer, index, count, cancel };
		invokeObjectFunc(args);
	}
}
