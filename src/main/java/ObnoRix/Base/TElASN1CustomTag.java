package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElASN1CustomTag: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElASN1CustomTag extends TObject
{
  protected boolean getConstrained()
  {
    return false;
  }

  public boolean loadFromBuffer(byte[] buffer, boolean force)
  {
    return false;
  }

  public boolean loadFromStream(TElStream stream, boolean force, long offset)
  {
    return false;
  }

  public void reset()
  {
   
  }

  protected long getEncodedLen()
  {
    return 0;
  }

  protected boolean unknownSize()
  {
    return false;
  }

  public boolean saveToBuffer(byte[] buffer, int startOffset, TSBInteger len)
  {
    return false;
  }

}
