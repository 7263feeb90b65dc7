package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Match finder: stores the matches at the current position in distances and returns their count.
 */
public final class TMf_GetMatches_Func extends FpcBaseProcVarType
{
  public TMf_GetMatches_Func()
  {
  }

  public TMf_GetMatches_Func(Object target, String methodName, Class<?>[] argTypes)
  {
    super(target, methodName, argTypes);
  }

  public TMf_GetMatches_Func(TMethod value)
  {
    super(value);
  }

  public final int invoke(Object object, int[] distances)
  {
    return (Integer) invokeObjectFunc(new Object[]{object, distances});
  }
}
