package ObnoRix.Base;

/**
 * An event that stays signalled until it is reset; waitOne blocks while it is not signalled.
 */
public class ManualResetEvent
{
  private boolean signalled;

  public ManualResetEvent(boolean initialState)
  {
    signalled = initialState;
  }

  public synchronized void set()
  {
    signalled = true;
    notifyAll();
  }

  public synchronized void reset()
  {
    signalled = false;
  }

  public synchronized void waitOne() throws InterruptedException
  {
    while (!signalled)
      wait();
  }
}
