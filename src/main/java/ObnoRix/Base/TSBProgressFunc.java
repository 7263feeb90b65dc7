/*
 * Wraps a progress callback like TSBProgressEvent but with the order changed: current and total
 * come first, then the sender and the cancel argument. The Class list passed at binding and the
 * array built in invoke both follow this order.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBProgressFunc extends FpcBaseProcVarType
{
  public static interface Callback
  {
    void tsbProgressFuncCallback(long Current, long Total, TObject Sender, TSBBoolean Canceled);
  }
  
  public TSBProgressFunc()
  {
    super();
  }
  
  public TSBProgressFunc(final Callback callback)
  {
    super();
    // Bind the callback in a temporary wrapper and copy its method into this instance
    new FpcBaseProcVarType(callback, "tsbProgressFuncCallback", new Class[] { long.class, long.class, TObject.class, TSBBoolean.class }).method.fpcDeepCopy(this.method);
  }
  
  public TSBProgressFunc(Object target, String name, Class<?>[] argTypes)
  {
    super(target, name, argTypes);
  }
  
  public TSBProgressFunc(TMethod tmethod)
  {
    super(tmethod);
  }
  
  public final void invoke(final long Current, final long Total, final TObject Sender, final TSBBoolean Canceled)
  {
    // The array order must match the long, long, TObject, TSBBoolean list used when binding, or
    // the call will not line up with the Callback method.
    invokeObjectFunc(new Object[] { Current, Total, Sender, Canceled });
  }
}
