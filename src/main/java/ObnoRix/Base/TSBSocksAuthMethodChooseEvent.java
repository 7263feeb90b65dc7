/*
 * Wraps a callback that picks a SOCKS authentication method from a list, writing its choice into
 * an int array and receiving a TSBBoolean cancel argument. The Callback constructor binds the
 * interface method by name and parameter types, with Class.forName supplying the int[] type.
 * invoke passes the callback a fresh copy of the supported methods but the caller's own Method
 * array.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public final class TSBSocksAuthMethodChooseEvent extends FpcBaseProcVarType
{
  public static interface Callback
  {
    /**
     * Method is an array so the callback can store its choice in it, and the caller reads it back
     * after invoke.
     */
    void tsbSocksAuthMethodChooseEventCallback(TObject Sender, int[] SupportedMethods, int[] Method, TSBBoolean Canceled);
  }
  
  public TSBSocksAuthMethodChooseEvent()
  {
    super();
  }
  
  public TSBSocksAuthMethodChooseEvent(final Callback callback)
    throws ClassNotFoundException
  {
    super();
    // Bind the callback in a temporary wrapper and copy its method into this instance
    new FpcBaseProcVarType(callback, "tsbSocksAuthMethodChooseEventCallback", new Class[] { TObject.class, Class.forName("[I"), Class.forName("[I"), TSBBoolean.class }).method.fpcDeepCopy(this.method);
  }
  
  public TSBSocksAuthMethodChooseEvent(Object target, String name, Class<?>[] argTypes)
  {
    super(target, name, argTypes);
  }
  
  public TSBSocksAuthMethodChooseEvent(TMethod tmethod)
  {
    super(tmethod);
  }
  
  public final void invoke(final TObject Sender, final int[] SupportedMethods, final int[] Method, final TSBBoolean Canceled)
  {
    // The callback receives a copy of the supported methods, not the caller's array
    final int[] supportedMethodsCopy = new int[(SupportedMethods != null) ? SupportedMethods.length : 0];
    // For a null SupportedMethods the copy has length 0; for example {0, 2} gives a new
    // two-element array, and callback writes to it leave the caller's array unchanged.
    system.fpc_copy_shallow_array(SupportedMethods, supportedMethodsCopy, -1, -1);
    // Method is not copied, since it is the array the caller reads the chosen method back from.
    invokeObjectFunc(new Object[] { Sender, supportedMethodsCopy, Method, Canceled });
  }
}
