/*
 * Keeps a list of callbacks and calls them again and again on a background thread while the
 * timeout is non-zero. add and delOnResourceGarbageCollector keep the array free of entries with
 * the same method code. threadProc walks the array until fTerminated is set, copying each entry
 * under the object lock and calling it outside the lock. activate creates or resumes the thread,
 * dispose stops and frees it, and set_TimeOut calls them when the timeout changes.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.system;

public class TResourceGarbageCollector extends org.freepascal.rtl.TObject
{
	protected TOnResourceGarbageCollector[] fOnResourceGarbageCollectors;
	protected java.util.Date fZeroSystemTime;

	protected int fTimeout;

	protected TElThread fGarbageThread;

	/**
	 * volatile so that the worker loop sees the stop flag that dispose sets from another thread.
	 */
	protected volatile boolean fTerminated;

	public int getTimeOut() {
		return fTimeout;
	}

	public final void activate()
	{
		// unsigned comparison: any non-zero timeout enables the thread
		if (((fTimeout ^ 0x80000000) > Integer.MIN_VALUE))
		{

			// An existing thread is resumed instead of being replaced, so at most one worker
			// thread is held here.
			if (fGarbageThread != null)

				fGarbageThread.resume();

			else
			{

				fGarbageThread = new TResGarbColThread(this);
				fGarbageThread.resume();
			}
		}
	}

	public final void addOnResourceGarbageCollector(TOnResourceGarbageCollector collector)
	{
		FpcBaseProcVarType aValue = new TOnResourceGarbageCollector();
		collector.fpcDeepCopy(aValue);
		// j is the current count; the loop returns early if an entry with the same method code
		// exists, so adding the same method twice keeps one entry.
		int j = fOnResourceGarbageCollectors == null ? 0 : fOnResourceGarbageCollectors.length;
		if (j - 1 >= 0) {
			int i = -1;
			do {
				i += 1;
				if ((Object) fOnResourceGarbageCollectors[i].method.code == aValue.method.code) {
					return;
				}
			} while (!(!(j - 1 > i )));
		}
		// Grows the array by one: for example, with 2 entries a 3-slot array is filled with empty
		// proc-vars, the old entries are carried over, and the new one is copied into slot 2.
		TOnResourceGarbageCollector[] newArr = new TOnResourceGarbageCollector[j+1];
		{
			system.fpc_initialize_array_procvar(newArr, 0, new TOnResourceGarbageCollector());
		}
		fOnResourceGarbageCollectors = (TOnResourceGarbageCollector[])system.fpc_setlength_dynarr_generic(fOnResourceGarbageCollectors, newArr, false, true);
		aValue.fpcDeepCopy(fOnResourceGarbageCollectors[j] );
		;
	}

	public final synchronized void delOnResourceGarbageCollector(TOnResourceGarbageCollector collector)
	{
		FpcBaseProcVarType aValue = new TOnResourceGarbageCollector();
		collector.fpcDeepCopy(aValue);
		// i is the last index. With 4 entries and a match at j=1, the move shifts i-j=2 entries
		// (indices 2..3 down to 1..2), then the array shrinks to length i=3. Synchronized so that
		// threadProc's locked read never sees the array halfway through a shift.
		int i = (fOnResourceGarbageCollectors == null ? 0 : fOnResourceGarbageCollectors.length) - 1;
		if (i >= 0) {
			int j = -1;
			do {
				j += 1;
				if ((Object) fOnResourceGarbageCollectors[j].method.code == aValue.method.code) {
					if (i > j) {
						{
							SBUtils.sbMove(fOnResourceGarbageCollectors, j+1 , fOnResourceGarbageCollectors, j , i-j );
						}
					}

					TOnResourceGarbageCollector[] newArr = new TOnResourceGarbageCollector[i];
					{
						system.fpc_initialize_array_procvar(newArr, 0, new TOnResourceGarbageCollector());
					}
					fOnResourceGarbageCollectors = (TOnResourceGarbageCollector[])system.fpc_setlength_dynarr_generic(fOnResourceGarbageCollectors, newArr, false, true);
;
					return;
				}
			} while (!(!(i > j )));
		}
	}

	public final void dispose()
	{
		TElThread t;

		if (fGarbageThread != null)
		{
			// The flag must be set before resume so that the woken thread sees it and leaves its
			// loop; waitFor then blocks until threadProc has returned.
			fTerminated = true;
			fGarbageThread.resume();
			fGarbageThread.waitFor();
			t = fGarbageThread;
			Object[] arr ={ t};  
			SBUtils.freeAndNil(arr);
t= (TElThread)arr[0];
			fGarbageThread = t;
			// Cleared so that a thread started later does not exit at once.
			fTerminated = false;
		}
	}

	/**
	 * Sets the collector timeout, in milliseconds, compared as an unsigned value.
	 * Zero stops the collector thread; a shorter timeout restarts a running thread.
	 */
	public final void set_TimeOut(int timeout)
	{

		int oldTimeout = fTimeout;
		fTimeout = timeout;
		if (fGarbageThread != null)
		{

			// The XOR with the sign bit makes the int comparisons unsigned; for example, -1 acts
			// as 4294967295 and ranks above any positive value. A non-zero timeout that is lower
			// than the old one restarts the thread, a higher one leaves it running, and zero only
			// disposes it.
			if ((fTimeout ^ 0x80000000) > Integer.MIN_VALUE)
			{
				if ((fTimeout ^ 0x80000000) < (oldTimeout ^ 0x80000000))
				{
					dispose();
					activate();
				}
			}
			else
				dispose();
		}
	}

	protected final void threadProc()
	{
		TOnResourceGarbageCollector c;
		int i;
		int last;

		c =  new TOnResourceGarbageCollector();
		while (!(fTerminated))
		{
			try{
				for ( i = 0, last= (fOnResourceGarbageCollectors == null ? 0 : fOnResourceGarbageCollectors.length) - 1; i <= last; i++)
				{
					synchronized (this)
					{
						if (fTerminated || i >= (fOnResourceGarbageCollectors == null ? 0 : fOnResourceGarbageCollectors.length))
							break;
						// The entry is copied while locked and called after the lock is released,
						// so a long callback does not block delOnResourceGarbageCollector.
						fOnResourceGarbageCollectors[i].fpcDeepCopy(c);
					}
					c.invoke(this);
				}
			}catch(Exception e){
				// An exception from a callback ends the current pass. It is thrown again only when
				// the handler returns true; otherwise the while loop starts a new pass.
				if(SBUtils.defaultExceptionHandler(e)){//do not eat
					throw e;
				}
			}

		}
	}

	public TResourceGarbageCollector()
	{
		fZeroSystemTime =  new java.util.Date();
		// 60000 * 17 = 1,020,000 ms, which is 17 minutes.
		fTimeout = 60000 * 17;
	}

	public void Destroy()
	{
		// Stops and frees the worker thread before the base class tears down the object.
		dispose();
		super.Destroy();
	}

	public final void setTimeOut(int aValue) {
		this.set_TimeOut(aValue);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	static {
		fpc_init_typed_consts_helper();
	}
}
