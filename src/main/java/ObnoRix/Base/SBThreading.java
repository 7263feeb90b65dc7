/*
 * Sleeps the current thread; an interrupt ends the sleep early and sets the thread's interrupt
 * flag again.
 */
package ObnoRix.Base;

/** Thread helpers. */
public final class SBThreading
{
  public static void sleep(int millis)
  {
    try
    {
      Thread.sleep(millis);
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
  }
}
