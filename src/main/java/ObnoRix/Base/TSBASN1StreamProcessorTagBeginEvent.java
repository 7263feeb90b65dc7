/*
 * A proc-var type for a callback that gets a sender, a TElASN1TagInfo and a TSBBoolean. It can be
 * built from a name and parameter classes, from a TMethod, or from a Callback, and invoke forwards
 * the arguments through invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSBASN1StreamProcessorTagBeginEvent extends FpcBaseProcVarType {
	public TSBASN1StreamProcessorTagBeginEvent() {
	}
	public TSBASN1StreamProcessorTagBeginEvent(Object aObject,String aName,Class <?>[] aParams){
		super(aObject,aName,aParams);
	}
	public TSBASN1StreamProcessorTagBeginEvent(TMethod aMethod) {
		super(aMethod);
	}
	public interface Callback{
		public void tsbasn1StreamProcessorTagBeginEventCallback(org.freepascal.rtl.TObject Sender, TElASN1TagInfo TagInfo, TSBBoolean SkipTag);
	}
	public TSBASN1StreamProcessorTagBeginEvent(Callback aCallback) {
		// Every parameter class is named by a literal, so no ClassNotFoundException is declared,
		// unlike the constructors that look up array classes.
		new FpcBaseProcVarType(aCallback,"tsbasn1StreamProcessorTagBeginEventCallback",new Class<?>[]{org.freepascal.rtl.TObject.class, TElASN1TagInfo.class, TSBBoolean.class}).method.fpcDeepCopy(method);
	}
	public final void invoke(org.freepascal.rtl.TObject sender, TElASN1TagInfo tagInfo, TSBBoolean skipTag) {
		// skipTag is passed as the same object reference, so changes the callback makes to it are
		// seen by the caller.
		Object[] args = { sender, tagInfo, skipTag };
		invokeObjectFunc(args);
	}
}
