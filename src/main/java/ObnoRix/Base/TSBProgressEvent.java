/*
 * Wraps a progress callback that receives a sender, current and total counts as long values, and a
 * TSBBoolean cancel argument. The Callback constructor binds the interface method by name and the
 * parameter types in that order, and invoke forwards the same four values to invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBProgressEvent extends FpcBaseProcVarType
{
  public static interface Callback
  {
    void tsbProgressEventCallback(TObject Sender, long Current, long Total, TSBBoolean Canceled);
  }
  
  public TSBProgressEvent()
  {
    super();
  }
  
  public TSBProgressEvent(final Callback callback)
  {
    super();
    // Bind the callback in a temporary wrapper and copy its method into this instance
    new FpcBaseProcVarType(callback, "tsbProgressEventCallback", new Class[] { TObject.class, long.class, long.class, TSBBoolean.class }).method.fpcDeepCopy(this.method);
  }
  
  public TSBProgressEvent(Object target, String name, Class<?>[] argTypes)
  {
    super(target, name, argTypes);
  }
  
  public TSBProgressEvent(TMethod tmethod)
  {
    super(tmethod);
  }
  
  public final void invoke(final TObject Sender, final long Current, final long Total, final TSBBoolean Canceled)
  {
    // Current and Total are boxed to Long in the array; any value returned by invokeObjectFunc is
    // ignored.
    invokeObjectFunc(new Object[] { Sender, Current, Total, Canceled });
  }
}
