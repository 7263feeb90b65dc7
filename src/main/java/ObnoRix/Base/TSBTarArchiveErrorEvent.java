/*
 * Wraps a callback that receives a sender, an integer error code, an extra error string and a
 * TSBBoolean argument, held as a procedure-variable object. The Callback constructor binds the
 * interface method by name and the four parameter types, and invoke forwards the same values in
 * that order.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBTarArchiveErrorEvent extends FpcBaseProcVarType
{
  public static interface Callback
  {
    void tsbTarArchiveErrorEventCallback(TObject Sender, int ErrorCode, String ErrorExtra, TSBBoolean Action);
  }
  
  public TSBTarArchiveErrorEvent()
  {
    super();
  }
  
  public TSBTarArchiveErrorEvent(final Callback callback)
  {
    super();
    // Bind the callback in a temporary wrapper and copy its method into this instance
    new FpcBaseProcVarType(callback, "tsbTarArchiveErrorEventCallback", new Class[] { TObject.class, int.class, String.class, TSBBoolean.class }).method.fpcDeepCopy(this.method);
  }
  
  public TSBTarArchiveErrorEvent(Object target, String name, Class<?>[] argTypes)
  {
    super(target, name, argTypes);
  }
  
  public TSBTarArchiveErrorEvent(TMethod tmethod)
  {
    super(tmethod);
  }
  
  public final void invoke(final TObject Sender, final int ErrorCode, final String ErrorExtra, final TSBBoolean Action)
  {
    // The TSBBoolean object is passed itself, so changes the callback makes to it are visible to
    // the caller.
    invokeObjectFunc(new Object[] { Sender, ErrorCode, ErrorExtra, Action });
  }
}
