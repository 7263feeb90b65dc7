/*
 * A proc-var type for a callback that gets a sender and a long array. It is built from a name and
 * parameter classes, from a TMethod, or from a Callback, and invoke forwards both arguments
 * through invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSBASN1SkipEvent extends FpcBaseProcVarType {
	public TSBASN1SkipEvent() {
	}
	public TSBASN1SkipEvent(Object aObject,String aName,Class <?>[] aParams){
		super(aObject,aName,aParams);
	}
	public TSBASN1SkipEvent(TMethod aMethod) {
		super(aMethod);
	}
	public interface Callback{
		public void tsbasn1SkipEventCallback(org.freepascal.rtl.TObject Sender, long[] Counts);
	}
	public TSBASN1SkipEvent(Callback aCallback) throws ClassNotFoundException {
		// "[J" is the JVM class name of long[], which explains the ClassNotFoundException.
		new FpcBaseProcVarType(aCallback,"tsbasn1SkipEventCallback",new Class<?>[]{org.freepascal.rtl.TObject.class, Class.forName("[J")}).method.fpcDeepCopy(method);
	}
	public final void invoke(org.freepascal.rtl.TObject sender, long[] counts) {
		// counts is passed without copying, so changes the callback makes are visible to the
		// caller.
		Object[] args = { sender, counts };
		invokeObjectFunc(args);
	}
}
