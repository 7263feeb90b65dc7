/*
 * A proc-var type for a callback that receives a sender, a tag class byte, a tag number, a
 * TSBBoolean and a TSBObject. It can be built from an object with a method name and parameter
 * classes, from a TMethod, or from a Callback implementation. invoke puts the arguments into an
 * array in declared order and passes it to invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSBASN1DataAvailableEvent extends FpcBaseProcVarType {
	public TSBASN1DataAvailableEvent() {
	}
	public TSBASN1DataAvailableEvent(Object aObject,String aName,Class <?>[] aParams){
		super(aObject,aName,aParams);
	}
	public TSBASN1DataAvailableEvent(TMethod aMethod) {
		super(aMethod);
	}
	public interface Callback{
		public void tsbasn1DataAvailableEventCallback(org.freepascal.rtl.TObject Sender, byte TagClass, long TagNumber, TSBBoolean PrimitiveType, TSBObject TagContent);
	}
	public TSBASN1DataAvailableEvent(Callback aCallback) {
		// The temporary proc-var only locates the callback method; its TMethod is deep-copied into
		// this object's own method field.
		new FpcBaseProcVarType(aCallback,"tsbasn1DataAvailableEventCallback",new Class<?>[]{org.freepascal.rtl.TObject.class, Byte.TYPE, Long.TYPE, TSBBoolean.class, TSBObject.class}).method.fpcDeepCopy(method);
	}
	public final void invoke(org.freepascal.rtl.TObject sender, byte tagClass, long tagNumber, TSBBoolean primitiveType, TSBObject tagContent) {
		// The masks and casts leave the byte value as it was (for example, -1 stays -1); it is
		// boxed as a Byte to match Byte.TYPE.
		Object[] args = { sender, (byte)((byte)(tagClass & 0xff) & 0xff), tagNumber, primitiveType, tagContent };
		invokeObjectFunc(args);
	}
}
