/*
 * Wraps a no-argument callback that returns a TElCustomUser, held as a procedure-variable object.
 * The Callback constructor binds the method with an empty parameter-type list, and invoke calls it
 * through invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSBOnCreateNewUserEvent extends FpcBaseProcVarType
{
  public static interface Callback
  {
    TElCustomUser tsbOnCreateNewUserEventCallback();
  }
  
  public TSBOnCreateNewUserEvent()
  {
    super();
  }
  
  public TSBOnCreateNewUserEvent(final Callback callback)
  {
    super();
    // Bind the callback in a temporary wrapper and copy its method into this instance
    new FpcBaseProcVarType(callback, "tsbOnCreateNewUserEventCallback", new Class[0]).method.fpcDeepCopy(this.method);
  }
  
  public TSBOnCreateNewUserEvent(Object target, String name, Class<?>[] argTypes)
  {
    super(target, name, argTypes);
  }
  
  public TSBOnCreateNewUserEvent(TMethod tmethod)
  {
    super(tmethod);
  }
  
  public final TElCustomUser invoke()
  {
    // Passes an empty argument array and casts the returned Object, so the bound method must
    // return a TElCustomUser or null.
    return (TElCustomUser)invokeObjectFunc(new Object[0]);
  }
}
