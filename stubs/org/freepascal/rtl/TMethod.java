// Stand-in for the Free Pascal JVM runtime (org.freepascal.rtl): TMethod, the code/data pair of a procedural variable.
package org.freepascal.rtl;

import java.lang.reflect.Method;

public class TMethod
{
  /** The bound method; null when the procedural variable is unassigned. */
  public Method code;
  /** The object (or, for a class method, the Class) the method is bound to. */
  public Object data;

  /** Copies this binding into dest. */
  public void fpcDeepCopy(TMethod dest)
  {
    dest.code = code;
    dest.data = data;
  }
}
