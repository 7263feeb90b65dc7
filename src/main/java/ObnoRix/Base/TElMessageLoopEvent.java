package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Lets the application process its messages while a call waits; false stops the wait.
 */
public final class TElMessageLoopEvent extends FpcBaseProcVarType
{
  public TElMessageLoopEvent()
  {
  }

  public TElMessageLoopEvent(Object target, String methodName, Class<?>[] argTypes)
  {
    super(target, methodName, argTypes);
  }

  public TElMessageLoopEvent(TMethod value)
  {
    super(value);
  }

  public final boolean invoke()
  {
    return (Boolean) invokeObjectFunc(new Object[]{});
  }
}
