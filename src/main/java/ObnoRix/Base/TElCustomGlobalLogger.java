package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElCustomGlobalLogger: base of the global loggers: whether logging is on and the level of detail kept. */
public class TElCustomGlobalLogger extends TObject
{
  protected boolean FEnabled;
  protected TSBGlobalLoggerLevel FLogLevel = TSBGlobalLoggerLevel.gllErrors;

  public void Destroy()
  {
   
  }

  protected void internalLogEntry(TSBGlobalLoggerLevel level, String source, String line)
  {
   
  }

  public void setEnabled(boolean Value)
  {
    FEnabled = Value;
  }

}
