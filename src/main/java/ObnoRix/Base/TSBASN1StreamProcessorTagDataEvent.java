/*
 * A proc-var type for a callback that gets a sender, a TElASN1TagInfo, a byte buffer with an index
 * and count, and a TSBBoolean. It is built like the other event types, and invoke forwards the
 * arguments through invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSBASN1StreamProcessorTagDataEvent extends FpcBaseProcVarType {
	public TSBASN1StreamProcessorTagDataEvent() {
	}
	public TSBASN1StreamProcessorTagDataEvent(Object aObject,String aName,Class <?>[] aParams){
		super(aObject,aName,aParams);
	}
	public TSBASN1StreamProcessorTagDataEvent(TMethod aMethod) {
		super(aMethod);
	}
	public interface Callback{
		public void tsbasn1StreamProcessorTagDataEventCallback(org.freepascal.rtl.TObject Sender, TElASN1TagInfo TagInfo, byte[] Buffer, int Index, int Count, TSBBoolean Discard);
	}
	public TSBASN1StreamProcessorTagDataEvent(Callback aCallback) throws ClassNotFoundException {
		// "[B" names the byte[] class; the signature must list the parameters in the callback's
		// order, with Integer.TYPE for the primitive int index and count.
		new FpcBaseProcVarType(aCallback,"tsbasn1StreamProcessorTagDataEventCallback",new Class<?>[]{org.freepascal.rtl.TObject.class, TElASN1TagInfo.class, Class.forName("[B"), Integer.TYPE, Integer.TYPE, TSBBoolean.class}).method.fpcDeepCopy(method);
	}
	public final void invoke(org.freepascal.rtl.TObject sender, TElASN1TagInfo tagInfo, byte[] buffer, int index, int count, TSBBoolean discard) {
		// buffer and discard are passed by reference without copying; index and count are boxed as
		// Integer.
		Object[] args = { sender, tagInfo, buffer, index, count, discard };
		invokeObjectFunc(args);
	}
}
