package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Sequential output stream: writes size bytes of data; returns the count written.
 */
public final class TWrite extends FpcBaseProcVarType
{
  public TWrite()
  {
  }

  public TWrite(Object target, String methodName, Class<?>[] argTypes)
  {
    super(target, methodName, argTypes);
  }

  public TWrite(TMethod value)
  {
    super(value);
  }

  public final int invoke(Object stream, byte[] data, int size)
  {
    return (Integer) invokeObjectFunc(new Object[]{stream, data, size});
  }
}
