package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** Decides, for an exception caught inside the library, whether it must be rethrown. */
public abstract class TElCustomExceptionHandler extends TObject
{
  public abstract boolean handleException(Exception exception);
}
