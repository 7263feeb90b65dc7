/*
 * A proc-var type for a callback that takes a sender and a TSBObject. It can be built from a name
 * and parameter classes, from a TMethod, or from a Callback, and invoke forwards the arguments
 * through invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSBASN1DataCompletedEvent extends FpcBaseProcVarType {
	public TSBASN1DataCompletedEvent() {
	}
	public TSBASN1DataCompletedEvent(Object aObject,String aName,Class <?>[] aParams){
		super(aObject,aName,aParams);
	}
	public TSBASN1DataCompletedEvent(TMethod aMethod) {
		super(aMethod);
	}
	public interface Callback{
		public void tsbasn1DataCompletedEventCallback(org.freepascal.rtl.TObject Sender, TSBObject ReferenceObject);
	}
	public TSBASN1DataCompletedEvent(Callback aCallback) {
		new FpcBaseProcVarType(aCallback,"tsbasn1DataCompletedEventCallback",new Class<?>[]{org.freepascal.rtl.TObject.class, TSBObject.class}).method.fpcDeepCopy(method);
	}
	public final void invoke(org.freepascal.rtl.TObject sender, TSBObject referenceObject) {
		// The callback gets a fresh deep copy of referenceObject, and nothing is copied back
		// afterwards; a null referenceObject throws NullPointerException here.
		TSBObject referenceObjectCopy = new TSBObject();
		referenceObject.fpcDeepCopy(referenceObjectCopy);

		Object[] args = { sender, referenceObjectCopy };
		invokeObjectFunc(args);
	}
}
