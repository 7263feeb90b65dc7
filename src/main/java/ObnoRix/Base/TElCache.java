/*
 * Base for caches that guard every operation with one lock. Each public method takes the lock,
 * calls the matching abstract do-method, and releases the lock with done in a finally block. get
 * takes the read lock, while isCached, put and release take the write lock. The lock given to the
 * constructor is owned by the cache and freed in Destroy.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

abstract public class TElCache extends TObject
{
    protected TElLock FLock;

    /**
     * The cache takes ownership of Lock and frees it in Destroy.
     */
    public TElCache(TElLock Lock)
    {
        FLock = Lock;
    }

    public void Destroy()
    {
        FLock.Free();
        super.Destroy();
    }

    public final Object get(Object HashKey)
    {
        FLock.readLock();
        try
        {
            // The finally block runs done after doGet has produced its value, so the lock is
            // released even if doGet throws.
            return doGet(HashKey);
        }
        finally
        {
            FLock.done();
        }
    }

    public abstract Class getNodeClass();

    public final boolean isCached(Object HashKey)
    {
        FLock.writeLock();
        try
        {
            return doIsCached(HashKey);
        }
        finally
        {
            FLock.done();
        }
    }

    public final void put(Object HashKey, Object CacheValue)
    {
        FLock.writeLock();
        try
        {
            doPut(HashKey, CacheValue);
        }
        finally
        {
            FLock.done();
        }
    }

    public final void release()
    {
        FLock.writeLock();
        try
        {
            doRelease();
        }
        finally
        {
            FLock.done();
        }
    }

    /**
     * Implementations run while the public wrapper holds FLock.
     */
    protected abstract Object doGet(Object HashKey);

    protected abstract boolean doIsCached(Object HashKey);

    protected abstract void doPut(Object HashKey, Object CacheValue);

    protected abstract void doRelease();

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {}

    /**
     * Leaves FLock null, so a lock must be assigned before any locking method or Destroy is
     * called.
     */
    public TElCache() {}

}
