package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElCustomExpNode: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElCustomExpNode extends TObject
{
  public Object getValue()
  {
    return null;
  }

}
