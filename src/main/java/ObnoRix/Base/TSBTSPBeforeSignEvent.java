/*
 * Wraps a callback that receives a sender and a second TObject argument, held as a
 * procedure-variable object. The Callback constructor binds it by name and the two TObject
 * parameter types, and invoke forwards both values to invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBTSPBeforeSignEvent extends FpcBaseProcVarType
{
  public static interface Callback
  {
    void tsbtspBeforeSignEventCallback(TObject Sender, TObject CMSContext);
  }
  
  public TSBTSPBeforeSignEvent()
  {
    super();
  }
  
  public TSBTSPBeforeSignEvent(final Callback callback)
  {
    super();
    // Bind the callback in a temporary wrapper and copy its method into this instance
    new FpcBaseProcVarType(callback, "tsbtspBeforeSignEventCallback", new Class[] { TObject.class, TObject.class }).method.fpcDeepCopy(this.method);
  }
  
  public TSBTSPBeforeSignEvent(Object target, String name, Class<?>[] argTypes)
  {
    super(target, name, argTypes);
  }
  
  public TSBTSPBeforeSignEvent(TMethod tmethod)
  {
    super(tmethod);
  }
  
  public final void invoke(final TObject Sender, final TObject CMSContext)
  {
    // Both arguments are passed as given, and any value returned from invokeObjectFunc is ignored.
    invokeObjectFunc(new Object[] { Sender, CMSContext });
  }
}
