package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElGOSTBase: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElGOSTBase extends TObject
{
  public void clone(TElGOSTBase source)
  {
   
  }

  public void reset()
  {
   
  }

  public byte[] getKey()
  {
    return null;
  }

  public void setKey(byte[] value)
  {
   
  }

  public void Destroy()
  {
   
  }

}
