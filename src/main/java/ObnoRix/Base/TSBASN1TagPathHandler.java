/*
 * A proc-var type for a callback that gets a sender, a TElASN1TagPath, a TElASN1TagInfo and an
 * array of TSBASN1TagPathAction. It is built like the other event types, and invoke forwards the
 * four arguments through invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSBASN1TagPathHandler extends FpcBaseProcVarType {
	public TSBASN1TagPathHandler() {
	}
	public TSBASN1TagPathHandler(Object aObject,String aName,Class <?>[] aParams){
		super(aObject,aName,aParams);
	}
	public TSBASN1TagPathHandler(TMethod aMethod) {
		super(aMethod);
	}
	public interface Callback{
		public void tsbasn1TagPathHandlerCallback(org.freepascal.rtl.TObject Sender, TElASN1TagPath TagPath, TElASN1TagInfo TagInfo, TSBASN1TagPathAction[] TagPathAction);
	}
	public TSBASN1TagPathHandler(Callback aCallback) throws ClassNotFoundException {
		// "[LObnoRix.Base.TSBASN1TagPathAction;" is the JVM class name of TSBASN1TagPathAction[],
		// and looking it up by name can throw ClassNotFoundException.
		new FpcBaseProcVarType(aCallback,"tsbasn1TagPathHandlerCallback",new Class<?>[]{org.freepascal.rtl.TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;")}).method.fpcDeepCopy(method);
	}
	public final void invoke(org.freepascal.rtl.TObject sender, TElASN1TagPath tagPath, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] tagPathAction) {
		// tagPathAction is passed without copying, so any element the callback stores in it is
		// visible to the caller after invoke returns.
		Object[] args = { sender, tagPath, tagInfo, tagPathAction };
		invokeObjectFunc(args);
	}
}
