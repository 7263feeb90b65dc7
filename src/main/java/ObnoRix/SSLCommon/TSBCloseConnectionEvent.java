/*
 * Wraps a target method that takes a sender and a TSBCloseReason, and invoke passes both to it
 * through invokeObjectFunc.
 */
package ObnoRix.SSLCommon;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCloseConnectionEvent extends FpcBaseProcVarType
{
	public static interface Callback
	{
		void tsbCloseConnectionEventCallback(TObject sender, TSBCloseReason cause);
	}
	
	public TSBCloseConnectionEvent()
	{
	}
	
	public TSBCloseConnectionEvent(TMethod method)
	{
		super(method);
	}
	
	public TSBCloseConnectionEvent(Object instance, String methodName, Class [] methodParams)
	{
		super(instance, methodName, methodParams);
	}
	
	public TSBCloseConnectionEvent(Callback callbackObject)
	{
		// Builds a temporary wrapper bound to the Callback's method by name and parameter classes,
		// then copies that bound method into this object's method field with fpcDeepCopy.
		new FpcBaseProcVarType(callbackObject, "tsbCloseConnectionEventCallback", new Class[] {TObject.class, TSBCloseReason.class}).method.fpcDeepCopy(method);
	}
	
	public final void invoke(TObject sender, TSBCloseReason cause)
	{
		invokeObjectFunc(new Object[] {sender, cause});
	}
}
