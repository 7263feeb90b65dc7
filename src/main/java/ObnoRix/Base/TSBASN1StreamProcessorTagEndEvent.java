/*
 * A proc-var type for a callback that gets a sender and a TElASN1TagInfo. It can be built from a
 * name and parameter classes, from a TMethod, or from a Callback, and invoke forwards both
 * arguments unchanged through invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSBASN1StreamProcessorTagEndEvent extends FpcBaseProcVarType {
	public TSBASN1StreamProcessorTagEndEvent() {
	}
	public TSBASN1StreamProcessorTagEndEvent(Object aObject,String aName,Class <?>[] aParams){
		super(aObject,aName,aParams);
	}
	public TSBASN1StreamProcessorTagEndEvent(TMethod aMethod) {
		super(aMethod);
	}
	public interface Callback{
		public void tsbasn1StreamProcessorTagEndEventCallback(org.freepascal.rtl.TObject Sender, TElASN1TagInfo TagInfo);
	}
	public TSBASN1StreamProcessorTagEndEvent(Callback aCallback) {
		// The temporary proc-var locates the callback method from the literal class list, and its
		// TMethod is deep-copied into this object's method field.
		new FpcBaseProcVarType(aCallback,"tsbasn1StreamProcessorTagEndEventCallback",new Class<?>[]{org.freepascal.rtl.TObject.class, TElASN1TagInfo.class}).method.fpcDeepCopy(method);
	}
	public final void invoke(org.freepascal.rtl.TObject sender, TElASN1TagInfo tagInfo) {
		Object[] args = { sender, tagInfo };
		invokeObjectFunc(args);
	}
}
