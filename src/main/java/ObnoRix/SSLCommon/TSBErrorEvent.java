/*
 * Wraps a target method that takes a sender, an error code and two flags, and invoke passes all
 * four to it through invokeObjectFunc.
 */
package ObnoRix.SSLCommon;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBErrorEvent extends FpcBaseProcVarType
{
	public static interface Callback
	{
		void tsbErrorEventCallback(TObject sender, int errorCode, boolean fatal, boolean remote);
	}
	
	public TSBErrorEvent()
	{
	}
	
	public TSBErrorEvent(TMethod method)
	{
		super(method);
	}
	
	public TSBErrorEvent(Object instance, String methodName, Class [] methodParams)
	{
		super(instance, methodName, methodParams);
	}
	
	public TSBErrorEvent(Callback callbackObject) 
	{
		new FpcBaseProcVarType(callbackObject, "tsbErrorEventCallback", new Class[] {TObject.class, int.class, boolean.class, boolean.class}).method.fpcDeepCopy(method);
	}
	
	public final void invoke(TObject sender, int errorCode, boolean fatal, boolean remote)
	{
		// errorCode, fatal and remote are autoboxed into the Object array before the call.
		invokeObjectFunc(new Object[] {sender, errorCode, fatal, remote});
	}
}
