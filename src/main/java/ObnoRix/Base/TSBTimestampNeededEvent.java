/*
 * Wraps a callback that receives a sender, two TElStream objects and a TSBBoolean argument, held
 * as a procedure-variable object. The Callback constructor binds the interface method by name and
 * the four parameter types, and invoke forwards the values in that order through invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBTimestampNeededEvent extends FpcBaseProcVarType
{
  public static interface Callback
  {
    void tsbTimestampNeededEventCallback(TObject Sender, TElStream SigningTime, TElStream TimestampRequest, TSBBoolean Action);
  }
  
  public TSBTimestampNeededEvent()
  {
    super();
  }
  
  public TSBTimestampNeededEvent(final Callback callback)
  {
    super();
    // Bind the callback in a temporary wrapper and copy its method into this instance
    new FpcBaseProcVarType(callback, "tsbTimestampNeededEventCallback", new Class[] { TObject.class, TElStream.class, TElStream.class, TSBBoolean.class }).method.fpcDeepCopy(this.method);
  }
  
  public TSBTimestampNeededEvent(Object target, String name, Class<?>[] argTypes)
  {
    super(target, name, argTypes);
  }
  
  public TSBTimestampNeededEvent(TMethod tmethod)
  {
    super(tmethod);
  }
  
  public final void invoke(final TObject Sender, final TElStream SigningTime, final TElStream TimestampRequest, final TSBBoolean Action)
  {
    // The streams and the TSBBoolean are passed as the same objects, so anything the callback does
    // to them is seen by the caller.
    invokeObjectFunc(new Object[] { Sender, SigningTime, TimestampRequest, Action });
  }
}
