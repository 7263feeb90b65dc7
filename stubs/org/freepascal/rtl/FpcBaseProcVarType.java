// Stand-in for the Free Pascal JVM runtime (org.freepascal.rtl): base of the procedural-variable (event) types.
package org.freepascal.rtl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

public class FpcBaseProcVarType
{
  /** The binding; code stays null until a method is bound. */
  public TMethod method = new TMethod();

  public FpcBaseProcVarType()
  {
  }

  /**
   * Binds the method methodName(argTypes) of target. A Class target binds a static (class) method
   * of that class or one of its superclasses; any other target binds a method of its class, its
   * superclasses or its interfaces (a Callback object, or the owner itself).
   */
  public FpcBaseProcVarType(Object target, String methodName, Class[] argTypes)
  {
    Class<?> start = (target instanceof Class) ? (Class<?>) target : target.getClass();
    Method found = find(start, methodName, argTypes, target instanceof Class);
    if (found == null)
      throw new IllegalArgumentException("No method " + methodName + Arrays.toString(argTypes) + " in " + start.getName());
    try
    {
      found.setAccessible(true);
    }
    catch (RuntimeException e)
    {
      // not accessible reflectively: a public method is still invoked below
    }
    method.code = found;
    method.data = target;
  }

  /** Copies an existing binding. */
  public FpcBaseProcVarType(TMethod value)
  {
    value.fpcDeepCopy(method);
  }

  private static Method find(Class<?> start, String name, Class<?>[] argTypes, boolean wantStatic)
  {
    for (Class<?> c = start; c != null; c = c.getSuperclass())
    {
      try
      {
        Method m = c.getDeclaredMethod(name, argTypes);
        if (!wantStatic || Modifier.isStatic(m.getModifiers()))
          return m;
      }
      catch (NoSuchMethodException e)
      {
        // look further up
      }
    }
    try
    {
      return start.getMethod(name, argTypes);
    }
    catch (NoSuchMethodException e)
    {
      return null;
    }
  }

  /** Copies this binding into dest. */
  public void fpcDeepCopy(FpcBaseProcVarType dest)
  {
    method.fpcDeepCopy(dest.method);
  }

  /**
   * Calls the bound method with args and returns its result (boxed; null for a procedure). For a
   * class method that takes the class as its first parameter and is called with one argument
   * fewer, the bound class is passed first.
   */
  public Object invokeObjectFunc(Object[] args)
  {
    Method m = method.code;
    if (m == null)
      throw new NullPointerException("procedural variable is not assigned");
    Object[] actual = args == null ? new Object[0] : args;
    boolean isStatic = Modifier.isStatic(m.getModifiers());
    if (isStatic && method.data instanceof Class && m.getParameterCount() == actual.length + 1)
    {
      Object[] withClass = new Object[actual.length + 1];
      withClass[0] = method.data;
      System.arraycopy(actual, 0, withClass, 1, actual.length);
      actual = withClass;
    }
    try
    {
      return m.invoke(isStatic ? null : method.data, actual);
    }
    catch (InvocationTargetException e)
    {
      throw FpcBaseProcVarType.<RuntimeException>sneakyThrow(e.getCause());
    }
    catch (IllegalAccessException e)
    {
      throw new IllegalStateException(e);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> T sneakyThrow(Throwable t) throws T
  {
    throw (T) t;
  }
}
