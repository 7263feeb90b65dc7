/*
 * Wraps a callback that receives a sender and a byte array of data, held as a procedure-variable
 * object. The Callback constructor binds it by name and parameter types, and invoke forwards the
 * two values.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBTextDataEvent extends FpcBaseProcVarType
{
  public static interface Callback
  {
    void tsbTextDataEventCallback(TObject Sender, byte[] Data);
  }
  
  public TSBTextDataEvent()
  {
    super();
  }
  
  /**
   * The byte[] parameter type comes from Class.forName, which can throw this checked exception.
   */
  public TSBTextDataEvent(final Callback callback)
    throws ClassNotFoundException
  {
    super();
    // Bind the callback in a temporary wrapper and copy its method into this instance
    new FpcBaseProcVarType(callback, "tsbTextDataEventCallback", new Class[] { TObject.class, Class.forName("[B") }).method.fpcDeepCopy(this.method);
  }
  
  public TSBTextDataEvent(Object target, String name, Class<?>[] argTypes)
  {
    super(target, name, argTypes);
  }
  
  public TSBTextDataEvent(TMethod tmethod)
  {
    super(tmethod);
  }
  
  public final void invoke(final TObject Sender, final byte[] Data)
  {
    // Data is passed without copying, so the callback sees the caller's array.
    invokeObjectFunc(new Object[] { Sender, Data });
  }
}
