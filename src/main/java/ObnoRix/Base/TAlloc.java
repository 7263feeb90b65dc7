package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Allocator: returns a new array of the given array class and length.
 */
public final class TAlloc extends FpcBaseProcVarType
{
  public TAlloc()
  {
  }

  public TAlloc(Object target, String methodName, Class<?>[] argTypes)
  {
    super(target, methodName, argTypes);
  }

  public TAlloc(TMethod value)
  {
    super(value);
  }

  public final Object invoke(Class<?> arrayClass, int size)
  {
    return invokeObjectFunc(new Object[]{arrayClass, size});
  }
}
