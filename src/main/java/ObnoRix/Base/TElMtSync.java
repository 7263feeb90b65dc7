package ObnoRix.Base;

import java.util.concurrent.Semaphore;
import org.freepascal.rtl.TObject;

/** One block queue of the multithreaded LZMA match finder: its thread, events, semaphores and lock. */
public class TElMtSync extends TObject
{
	public boolean wasCreated;
	public boolean needStart;
	public boolean exitt;
	public boolean stopWriting;
	public TElLZFindThread thread;
	public Object canStart;
	public Object wasStarted;
	public Object wasStopped;
	public Semaphore freeSemaphore;
	public Semaphore filledSemaphore;
	public boolean csWasInitialized;
	public boolean csWasEntered;
	public TElCriticalSection cs;
	public int numProcessedBlocks;
}
