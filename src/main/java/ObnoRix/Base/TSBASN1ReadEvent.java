/*
 * A proc-var type for a callback that gets a sender, an array of byte arrays and an int array. It
 * can be built from a name and parameter classes, from a TMethod, or from a Callback, and invoke
 * forwards the three arguments through invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSBASN1ReadEvent extends FpcBaseProcVarType {
	public TSBASN1ReadEvent() {
	}
	public TSBASN1ReadEvent(Object aObject,String aName,Class <?>[] aParams){
		super(aObject,aName,aParams);
	}
	public TSBASN1ReadEvent(TMethod aMethod) {
		super(aMethod);
	}
	public interface Callback{
		public void tsbasn1ReadEventCallback(org.freepascal.rtl.TObject Sender, byte[][] TagClasses, int[] TagNumbers);
	}
	public TSBASN1ReadEvent(Callback aCallback) throws ClassNotFoundException {
		// "[[B" and "[I" are the JVM class names of byte[][] and int[].
		new FpcBaseProcVarType(aCallback,"tsbasn1ReadEventCallback",new Class<?>[]{org.freepascal.rtl.TObject.class, Class.forName("[[B"), Class.forName("[I")}).method.fpcDeepCopy(method);
	}
	public final void invoke(org.freepascal.rtl.TObject sender, byte[][] tagClasses, int[] tagNumbers) {
		// The arrays are passed without copying, so the callback can change them in place.
		Object[] args = { sender, tagClasses, tagNumbers };
		invokeObjectFunc(args);
	}
}
