/*
 * Wraps a callback that receives a sender and an integer error code, held as a procedure-variable
 * object. The Callback constructor binds it by name and parameter types, and invoke forwards the
 * two values to invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBTSPErrorEvent extends FpcBaseProcVarType
{
  public static interface Callback
  {
    void tsbtspErrorEventCallback(TObject Sender, int ErrorCode);
  }
  
  public TSBTSPErrorEvent()
  {
    super();
  }
  
  public TSBTSPErrorEvent(final Callback callback)
  {
    super();
    // Bind the callback in a temporary wrapper and copy its method into this instance
    new FpcBaseProcVarType(callback, "tsbtspErrorEventCallback", new Class[] { TObject.class, int.class }).method.fpcDeepCopy(this.method);
  }
  
  public TSBTSPErrorEvent(Object target, String name, Class<?>[] argTypes)
  {
    super(target, name, argTypes);
  }
  
  public TSBTSPErrorEvent(TMethod tmethod)
  {
    super(tmethod);
  }
  
  public final void invoke(final TObject Sender, final int ErrorCode)
  {
    // ErrorCode is boxed to Integer to match the int parameter type given when binding.
    invokeObjectFunc(new Object[] { Sender, ErrorCode });
  }
}
