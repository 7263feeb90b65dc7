/*
 * Wraps a callback that receives a sender and a TElTarFileHeader, held as a procedure-variable
 * object. The Callback constructor binds the interface method by name and parameter types, and
 * invoke forwards both values to invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBTarFileHeaderLoadedEvent extends FpcBaseProcVarType
{
  public static interface Callback
  {
    void tsbTarFileHeaderLoadedEventCallback(TObject Sender, TElTarFileHeader Header);
  }
  
  public TSBTarFileHeaderLoadedEvent()
  {
    super();
  }
  
  public TSBTarFileHeaderLoadedEvent(final Callback callback)
  {
    super();
    // Bind the callback in a temporary wrapper and copy its method into this instance
    new FpcBaseProcVarType(callback, "tsbTarFileHeaderLoadedEventCallback", new Class[] { TObject.class, TElTarFileHeader.class }).method.fpcDeepCopy(this.method);
  }
  
  public TSBTarFileHeaderLoadedEvent(Object target, String name, Class<?>[] argTypes)
  {
    super(target, name, argTypes);
  }
  
  public TSBTarFileHeaderLoadedEvent(TMethod tmethod)
  {
    super(tmethod);
  }
  
  public final void invoke(final TObject Sender, final TElTarFileHeader Header)
  {
    // The header object is passed by reference, so the callback works on the caller's instance.
    invokeObjectFunc(new Object[] { Sender, Header });
  }
}
