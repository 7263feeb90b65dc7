/*
 * Wraps a callback that takes one TElStringList and returns nothing, held as a procedure-variable
 * object. The Callback constructor binds it by name and single parameter type, and invoke forwards
 * the list.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSBSASLChallengeEvent extends FpcBaseProcVarType
{
  public static interface Callback
  {
    void tsbsaslChallengeEventCallback(TElStringList data);
  }
  
  public TSBSASLChallengeEvent()
  {
    super();
  }
  
  public TSBSASLChallengeEvent(final Callback callback)
  {
    super();
    // Bind the callback in a temporary wrapper and copy its method into this instance
    new FpcBaseProcVarType(callback, "tsbsaslChallengeEventCallback", new Class[] { TElStringList.class }).method.fpcDeepCopy(this.method);
  }
  
  public TSBSASLChallengeEvent(Object target, String name, Class<?>[] argTypes)
  {
    super(target, name, argTypes);
  }
  
  public TSBSASLChallengeEvent(TMethod tmethod)
  {
    super(tmethod);
  }
  
  public final void invoke(final TElStringList data)
  {
    // The list is passed by reference, so the callback works on the caller's list itself.
    invokeObjectFunc(new Object[] { data });
  }
}
