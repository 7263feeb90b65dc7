/*
 * Wraps a target method that takes a sender and a byte buffer, and invoke passes both to it
 * through invokeObjectFunc.
 */
package ObnoRix.SSLCommon;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBDataEvent extends FpcBaseProcVarType
{
	public static interface Callback
	{
		void tsbDataEventCallback(TObject sender, byte[] buffer);
	}
	
	public TSBDataEvent()
	{
	}
	
	public TSBDataEvent(TMethod method)
	{
		super(method);
	}
	
	public TSBDataEvent(Object instance, String methodName, Class [] methodParams)
	{
		super(instance, methodName, methodParams);
	}
	
	public TSBDataEvent(Callback callbackObject) throws ClassNotFoundException 
	{
		// Class.forName("[B") gives byte[].class, which matches the buffer parameter; the bound
		// method is copied into this object's method field.
		new FpcBaseProcVarType(callbackObject, "tsbDataEventCallback", new Class[] {TObject.class, Class.forName("[B")}).method.fpcDeepCopy(method);
	}
	
	public final void invoke(TObject sender, byte[] buffer)
	{
		invokeObjectFunc(new Object[] {sender, buffer});
	}
}
