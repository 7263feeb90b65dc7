package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Fills buffer at offset with up to size bytes; returns the count read (negative on error).
 */
public final class TSBLzmaInputFunc extends FpcBaseProcVarType
{
  public TSBLzmaInputFunc()
  {
  }

  public TSBLzmaInputFunc(Object target, String methodName, Class<?>[] argTypes)
  {
    super(target, methodName, argTypes);
  }

  public TSBLzmaInputFunc(TMethod value)
  {
    super(value);
  }

  public final int invoke(byte[] buffer, int offset, int size)
  {
    return (Integer) invokeObjectFunc(new Object[]{buffer, offset, size});
  }
}
