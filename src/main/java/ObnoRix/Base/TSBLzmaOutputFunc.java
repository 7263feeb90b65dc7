package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Receives size bytes of decompressed (or compressed) data from buffer at offset.
 */
public final class TSBLzmaOutputFunc extends FpcBaseProcVarType
{
  public TSBLzmaOutputFunc()
  {
  }

  public TSBLzmaOutputFunc(Object target, String methodName, Class<?>[] argTypes)
  {
    super(target, methodName, argTypes);
  }

  public TSBLzmaOutputFunc(TMethod value)
  {
    super(value);
  }

  public final void invoke(byte[] buffer, int offset, int size)
  {
    invokeObjectFunc(new Object[]{buffer, offset, size});
  }
}
