package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Compression progress: in and out sizes so far; returns a result code.
 */
public final class TProgress extends FpcBaseProcVarType
{
  public TProgress()
  {
  }

  public TProgress(Object target, String methodName, Class<?>[] argTypes)
  {
    super(target, methodName, argTypes);
  }

  public TProgress(TMethod value)
  {
    super(value);
  }

  public final int invoke(Object progress, long inSize, long outSize)
  {
    return (Integer) invokeObjectFunc(new Object[]{progress, inSize, outSize});
  }
}
