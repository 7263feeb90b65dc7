package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Sequential input stream: reads up to size.value bytes into buffer at offset and sets size.value
 * to the count read; returns a result code.
 */
public final class TRead extends FpcBaseProcVarType
{
  public TRead()
  {
  }

  public TRead(Object target, String methodName, Class<?>[] argTypes)
  {
    super(target, methodName, argTypes);
  }

  public TRead(TMethod value)
  {
    super(value);
  }

  public final int invoke(Object stream, byte[] buffer, int offset, TSBLong size)
  {
    return (Integer) invokeObjectFunc(new Object[]{stream, buffer, offset, size});
  }
}
