/*
 * Wraps a target method that takes only a sender, and invoke passes that sender to it through
 * invokeObjectFunc.
 */
package ObnoRix.SSLCommon;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBExtensionsReceivedEvent extends FpcBaseProcVarType
{
	public static interface Callback
	{
		void tsbExtensionsReceivedEventCallback(TObject sender);
	}
	
	public TSBExtensionsReceivedEvent()
	{
	}
	
	public TSBExtensionsReceivedEvent(TMethod method)
	{
		super(method);
	}
	
	public TSBExtensionsReceivedEvent(Object instance, String methodName, Class [] methodParams)
	{
		super(instance, methodName, methodParams);
	}
	
	public TSBExtensionsReceivedEvent(Callback callbackObject)
	{
		// Binds a temporary wrapper to the Callback's method by name and its single TObject
		// parameter, then copies that method into this object's method field.
		new FpcBaseProcVarType(callbackObject, "tsbExtensionsReceivedEventCallback", new Class[] {TObject.class}).method.fpcDeepCopy(method);
	}
	
	public final void invoke(TObject sender)
	{
		invokeObjectFunc(new Object[] {sender});
	}
}
