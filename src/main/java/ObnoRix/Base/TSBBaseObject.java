package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TSBBaseObject: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TSBBaseObject extends TObject
{
  public void Destroy()
  {
   
  }

  public TObject getTag()
  {
    return null;
  }

  public void setTag(TObject Value)
  {
   
  }

}
