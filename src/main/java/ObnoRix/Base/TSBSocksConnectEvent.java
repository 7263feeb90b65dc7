/*
 * Wraps a callback that receives a sender, a target address and port, and a TSBBoolean cancel
 * argument, held as a procedure-variable object. The Callback constructor binds the interface
 * method by name and the four parameter types, and invoke forwards the values to invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBSocksConnectEvent extends FpcBaseProcVarType
{
  public static interface Callback
  {
    void tsbSocksConnectEventCallback(TObject Sender, String Address, int Port, TSBBoolean Canceled);
  }
  
  public TSBSocksConnectEvent()
  {
    super();
  }
  
  public TSBSocksConnectEvent(final Callback callback)
  {
    super();
    // Bind the callback in a temporary wrapper and copy its method into this instance
    new FpcBaseProcVarType(callback, "tsbSocksConnectEventCallback", new Class[] { TObject.class, String.class, int.class, TSBBoolean.class }).method.fpcDeepCopy(this.method);
  }
  
  public TSBSocksConnectEvent(Object target, String name, Class<?>[] argTypes)
  {
    super(target, name, argTypes);
  }
  
  public TSBSocksConnectEvent(TMethod tmethod)
  {
    super(tmethod);
  }
  
  public final void invoke(final TObject Sender, final String Address, final int Port, final TSBBoolean Canceled)
  {
    // Port is boxed to Integer in the argument array to match the int parameter given when
    // binding.
    invokeObjectFunc(new Object[] { Sender, Address, Port, Canceled });
  }
}
