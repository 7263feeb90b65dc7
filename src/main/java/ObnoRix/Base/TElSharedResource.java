/*
 * Guards a resource with one reentrant lock, which waitToRead and waitToWrite both take
 * exclusively and done releases. While Enabled is false, all three do nothing.
 */
package ObnoRix.Base;

import java.util.concurrent.locks.ReentrantLock;

import org.freepascal.rtl.TObject;

public class TElSharedResource extends TObject {

	ReentrantLock FSynchronizer = new ReentrantLock();
	boolean FEnabled = true;

	public static void fpc_init_typed_consts_helper() {
	}

	@Override
	public void Destroy() {
		Object[] synchronizer_ = {FSynchronizer};
		SBUtils.freeAndNil(synchronizer_);
		FSynchronizer = (ReentrantLock) synchronizer_[0];
		super.Destroy();
	}

	/**
	 * Each wait call must be followed by this on the same thread with Enabled unchanged; otherwise
	 * the lock stays held or unlock throws.
	 */
	public final void done() {
		if (getEnabled()) {
			FSynchronizer.unlock();
		}
	}

	public final void waitToRead() {
		if (getEnabled()) {
			FSynchronizer.lock();
		}
	}

	public final void waitToWrite() {
		if (getEnabled()) {
			FSynchronizer.lock();
		}
	}

	static {
		fpc_init_typed_consts_helper();
	}

	public boolean getEnabled() {
		return FEnabled;
	}

	public void setEnabled(boolean value) {
		FEnabled = value;
	}
}
