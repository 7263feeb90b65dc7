/*
 * A proc-var type for a callback that gets a sender, a long offset, a byte buffer with an index
 * and count, and a TSBInteger. It can be built from a name and parameter classes, from a TMethod,
 * or from a Callback, and invoke forwards the arguments through invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSBASN1VirtualDataNeededEvent extends FpcBaseProcVarType {
	public TSBASN1VirtualDataNeededEvent() {
	}
	public TSBASN1VirtualDataNeededEvent(Object aObject,String aName,Class <?>[] aParams){
		super(aObject,aName,aParams);
	}
	public TSBASN1VirtualDataNeededEvent(TMethod aMethod) {
		super(aMethod);
	}
	public interface Callback{
		public void tsbasn1VirtualDataNeededEventCallback(org.freepascal.rtl.TObject Sender, long Offset, byte[] Buffer, int Index, int Count, TSBInteger Result);
	}
	public TSBASN1VirtualDataNeededEvent(Callback aCallback) throws ClassNotFoundException {
		// Long.TYPE matches the primitive offset, and "[B" names the byte[] class for the buffer
		// parameter.
		new FpcBaseProcVarType(aCallback,"tsbasn1VirtualDataNeededEventCallback",new Class<?>[]{org.freepascal.rtl.TObject.class, Long.TYPE, Class.forName("[B"), Integer.TYPE, Integer.TYPE, TSBInteger.class}).method.fpcDeepCopy(method);
	}
	public final void invoke(org.freepascal.rtl.TObject sender, long offset, byte[] buffer, int index, int count, TSBInteger result) {
		// buffer and result are passed as the same references, so data the callback writes into
		// them reaches the caller.
		Object[] args = { sender, offset, buffer, index, count, result };
		invokeObjectFunc(args);
	}
}
