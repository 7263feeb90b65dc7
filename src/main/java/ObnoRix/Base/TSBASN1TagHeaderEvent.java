/*
 * A proc-var type for a callback that gets a sender, a tag class byte, a long tag number, an int
 * header length and a primitive flag. It can be built from a name and parameter classes, from a
 * TMethod, or from a Callback, and invoke forwards the arguments through invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSBASN1TagHeaderEvent extends FpcBaseProcVarType {
	public TSBASN1TagHeaderEvent() {
	}
	public TSBASN1TagHeaderEvent(Object aObject,String aName,Class <?>[] aParams){
		super(aObject,aName,aParams);
	}
	public TSBASN1TagHeaderEvent(TMethod aMethod) {
		super(aMethod);
	}
	public interface Callback{
		public void tsbasn1TagHeaderEventCallback(org.freepascal.rtl.TObject Sender, byte TagClass, long TagNumber, int HeaderLength, boolean PrimitiveType);
	}
	public TSBASN1TagHeaderEvent(Callback aCallback) {
		new FpcBaseProcVarType(aCallback,"tsbasn1TagHeaderEventCallback",new Class<?>[]{org.freepascal.rtl.TObject.class, Byte.TYPE, Long.TYPE, Integer.TYPE, Boolean.TYPE}).method.fpcDeepCopy(method);
	}
	public final void invoke(org.freepascal.rtl.TObject sender, byte tagClass, long tagNumber, int headerLength, boolean primitiveType) {
		// The masks and casts on tagClass give back the same byte (for example, 0x80 stays 0x80),
		// which is boxed as a Byte to match Byte.TYPE.
		Object[] args = { sender, (byte)((byte)(tagClass & 0xff) & 0xff), tagNumber, headerLength, primitiveType };
		invokeObjectFunc(args);
	}
}
