package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Match finder: mixes the short hash matches into distances and returns the new end index.
 */
public final class TMf_Mix_Matches_Func extends FpcBaseProcVarType
{
  public TMf_Mix_Matches_Func()
  {
  }

  public TMf_Mix_Matches_Func(Object target, String methodName, Class<?>[] argTypes)
  {
    super(target, methodName, argTypes);
  }

  public TMf_Mix_Matches_Func(TMethod value)
  {
    super(value);
  }

  public final int invoke(Object object, int matchMinPos, int[] distances)
  {
    return (Integer) invokeObjectFunc(new Object[]{object, matchMinPos, distances});
  }
}
