/*
 * Wraps a callback that looks up a value for a key and hands it back through element 0 of a String
 * array. The Callback constructor binds it by name and types, and invoke clears the slot before
 * calling through invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSBSASLGetValueEvent extends FpcBaseProcVarType
{
  public static interface Callback
  {
    void tsbsaslGetValueEventCallback(String key, String[] value);
  }
  
  public TSBSASLGetValueEvent()
  {
    super();
  }
  
  /**
   * The String[] parameter type is looked up with Class.forName, which can throw this checked
   * exception.
   */
  public TSBSASLGetValueEvent(final Callback callback)
    throws ClassNotFoundException
  {
    super();
    // Bind the callback in a temporary wrapper and copy its method into this instance
    new FpcBaseProcVarType(callback, "tsbsaslGetValueEventCallback", new Class[] { String.class, Class.forName("[Ljava.lang.String;") }).method.fpcDeepCopy(this.method);
  }
  
  public TSBSASLGetValueEvent(Object target, String name, Class<?>[] argTypes)
  {
    super(target, name, argTypes);
  }
  
  public TSBSASLGetValueEvent(TMethod tmethod)
  {
    super(tmethod);
  }
  
  public final void invoke(final String key, final String[] value)
  {
    // Clears the out slot first, so if the callback sets nothing the caller reads null rather than
    // an older value; value must be non-null with at least one element.
    value[0] = null;
    invokeObjectFunc(new Object[] { key, value });
  }
}
