/*
 * A proc-var type for a callback that takes a sender, a short tag class, a primitive flag, an int
 * tag number, a long length, a byte array of parent indices with a count, and a TSBBoolean. It is
 * built like the other event types, and invoke forwards the arguments through invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSBASN1TagEvent extends FpcBaseProcVarType {
	public TSBASN1TagEvent() {
	}
	public TSBASN1TagEvent(Object aObject,String aName,Class <?>[] aParams){
		super(aObject,aName,aParams);
	}
	public TSBASN1TagEvent(TMethod aMethod) {
		super(aMethod);
	}
	public interface Callback{
		public void tsbasn1TagEventCallback(org.freepascal.rtl.TObject Sender, short TagClass, boolean PrimitiveType, int TagNumber, long TagLength, byte[] ParentTagIndices, int ParentTagIndicesCount, TSBBoolean Abort);
	}
	public TSBASN1TagEvent(Callback aCallback) throws ClassNotFoundException {
		// Primitive parameters are listed as Short.TYPE, Boolean.TYPE, Integer.TYPE and Long.TYPE,
		// and "[B" names byte[]; the order must match the Callback method.
		new FpcBaseProcVarType(aCallback,"tsbasn1TagEventCallback",new Class<?>[]{org.freepascal.rtl.TObject.class, Short.TYPE, Boolean.TYPE, Integer.TYPE, Long.TYPE, Class.forName("[B"), Integer.TYPE, TSBBoolean.class}).method.fpcDeepCopy(method);
	}
	public final void invoke(org.freepascal.rtl.TObject sender, short tagClass, boolean primitiveType, int tagNumber, long tagLength, byte[] parentTagIndices, int parentTagIndicesCount, TSBBoolean abort) {
		// The primitives are autoboxed into the Object array, while parentTagIndices and abort are
		// passed as the same references.
		Object[] args = { sender, tagClass, primitiveType, tagNumber, tagLength, parentTagIndices, parentTagIndicesCount, abort };
		invokeObjectFunc(args);
	}
}
