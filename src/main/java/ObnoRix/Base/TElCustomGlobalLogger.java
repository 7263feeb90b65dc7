package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElCustomGlobalLogger: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElCustomGlobalLogger extends TObject
{
  public void Destroy()
  {
   
  }

  protected void internalLogEntry(TSBGlobalLoggerLevel level, String source, String line)
  {
   
  }

  public void setEnabled(boolean Value)
  {
   
  }

}
