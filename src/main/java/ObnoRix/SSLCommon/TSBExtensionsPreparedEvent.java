/*
 * Wraps a target method that takes only a sender, and invoke passes that sender to it through
 * invokeObjectFunc.
 */
package ObnoRix.SSLCommon;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBExtensionsPreparedEvent extends FpcBaseProcVarType
{
	public static interface Callback
	{
		void tsbExtensionsPreparedEventCallback(TObject sender);
	}
	
	public TSBExtensionsPreparedEvent()
	{
	}
	
	public TSBExtensionsPreparedEvent(TMethod method)
	{
		super(method);
	}
	
	public TSBExtensionsPreparedEvent(Object instance, String methodName, Class [] methodParams)
	{
		super(instance, methodName, methodParams);
	}
	
	public TSBExtensionsPreparedEvent(Callback callbackObject)
	{
		// Binds a temporary wrapper to the Callback's method by name and its single TObject
		// parameter, then copies that method into this object's method field.
		new FpcBaseProcVarType(callbackObject, "tsbExtensionsPreparedEventCallback", new Class[] {TObject.class}).method.fpcDeepCopy(method);
	}
	
	public final void invoke(TObject sender)
	{
		invokeObjectFunc(new Object[] {sender});
	}
}
