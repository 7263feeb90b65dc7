/*
 * Wraps a target method that takes a sender, a byte buffer, a maximum size and a TSBInteger, and
 * invoke passes all four to it through invokeObjectFunc.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.TSBInteger;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBReceiveEvent extends FpcBaseProcVarType
{
	public static interface Callback
	{
		void tsbReceiveEventCallback(TObject sender, byte[] buffer, int maxSize, TSBInteger sizeReceived);
	}
	
	public TSBReceiveEvent()
	{
	}
	
	public TSBReceiveEvent(TMethod method)
	{
		super(method);
	}
	
	public TSBReceiveEvent(Object instance, String methodName, Class [] methodParams)
	{
		super(instance, methodName, methodParams);
	}
	
	public TSBReceiveEvent(Callback callbackObject) throws ClassNotFoundException 
	{
		// The parameter classes must list byte[] as Class.forName("[B") so the temporary wrapper
		// binds to the Callback method.
		new FpcBaseProcVarType(callbackObject, "tsbReceiveEventCallback", new Class[] {TObject.class, Class.forName("[B"), int.class, TSBInteger.class}).method.fpcDeepCopy(method);
	}
	
	public final void invoke(TObject sender, byte[] buffer, int maxSize, TSBInteger sizeReceived)
	{
		// maxSize is autoboxed, while buffer and sizeReceived go into the Object array as the same
		// objects.
		invokeObjectFunc(new Object[] {sender, buffer, maxSize, sizeReceived});
	}
}
