/*
 * Wraps a callback that receives a sender, a login, a password and a TSBBoolean cancel argument,
 * held as a procedure-variable object. The Callback constructor binds the interface method by name
 * and the four parameter types in order, and invoke forwards the same values to invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBSocksAuthPasswordEvent extends FpcBaseProcVarType
{
  public static interface Callback
  {
    void tsbSocksAuthPasswordEventCallback(TObject Sender, String Login, String Password, TSBBoolean Canceled);
  }
  
  public TSBSocksAuthPasswordEvent()
  {
    super();
  }
  
  public TSBSocksAuthPasswordEvent(final Callback callback)
  {
    super();
    // Bind the callback in a temporary wrapper and copy its method into this instance
    new FpcBaseProcVarType(callback, "tsbSocksAuthPasswordEventCallback", new Class[] { TObject.class, String.class, String.class, TSBBoolean.class }).method.fpcDeepCopy(this.method);
  }
  
  public TSBSocksAuthPasswordEvent(Object target, String name, Class<?>[] argTypes)
  {
    super(target, name, argTypes);
  }
  
  public TSBSocksAuthPasswordEvent(TMethod tmethod)
  {
    super(tmethod);
  }
  
  public final void invoke(final TObject Sender, final String Login, final String Password, final TSBBoolean Canceled)
  {
    // Argument order here must match the Class list used when binding; any return value from
    // invokeObjectFunc is ignored.
    invokeObjectFunc(new Object[] { Sender, Login, Password, Canceled });
  }
}
