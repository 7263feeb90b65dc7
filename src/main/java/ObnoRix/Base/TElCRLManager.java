/*
 * Manages CRL retrieval and caching. It owns a CRL cache and a list of retriever factories.
 * findCRLRetriever asks the factories in registration order and returns an instance from the first
 * one whose supports accepts the location and protocol, or null if none does. purgeExpiredCRLs
 * drops cached CRLs past their next-update time while holding the cache's write lock.
 */
package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;

public class TElCRLManager extends TObject
{
    TElCRLCacheStorage FCache = new TElCRLCacheStorage();
    /**
     * Registration order decides which factory findCRLRetriever tries first.
     */
    ArrayList FFactoryList = new ArrayList();
    boolean FUseCache = true;

    public void Destroy()
    {
        {
            Object[] v = {FCache};
            SBUtils.freeAndNil(v);
            FCache = (TElCRLCacheStorage)v[0];
        }
        {
            Object[] v = {FFactoryList};
            SBUtils.freeAndNil(v);
            FFactoryList = (ArrayList)v[0];
        }
        super.Destroy();
    }

    public final TElCustomCRLRetriever findCRLRetriever(TSBGeneralName location, String protocol, TObject config)
    {
        TElCustomCRLRetriever result = null;
        for (int i = 0, ub = (FFactoryList.getCount() - 1); i <= ub; i++)
        {
            if (((TElCustomCRLRetrieverFactory)FFactoryList.getItem(i)).supports(location, protocol))
            {
                result = ((TElCustomCRLRetrieverFactory)FFactoryList.getItem(i)).getRetrieverInstance(config);
                return result;
            }
        }
        return result;
    }

    /**
     * i advances only when a CRL is kept, because remove shifts the next entry into slot i.
     * Example: [expired, valid] removes index 0, then keeps the valid one now at 0, and stops at i
     * = 1.
     */
    public final void purgeExpiredCRLs()
    {
        FCache.beginWrite();
        try
        {
            int i = 0;
            while (FCache.getCount() > i)
            {
                // A CRL counts as expired when its next-update date is before the current time,
                // which is read again for each entry.
                if (FCache.getCRL(i).getNextUpdate().compareTo(new Date()) < 0)
                {
                    FCache.remove(i);
                }
                else
                {
                    i++;
                }
            }
        }
        finally
        {
            // endWrite sits in finally so the write lock is released even if reading or removing
            // throws.
            FCache.endWrite();
        }
    }

    /**
     * A factory already in the list is not added again.
     */
    public final void registerCRLRetrieverFactory(TElCustomCRLRetrieverFactory retriever)
    {
        if (FFactoryList.indexOf(retriever) == -1)
            FFactoryList.add_2(retriever);
    }

    public final void setUseCache(boolean useCache)
    {
        FUseCache = useCache;
        // Keeps the flag and the cache's enabled state in step.
        FCache.setEnabled(useCache);
    }

    public final void unregisterCRLRetrieverFactory(TElCustomCRLRetrieverFactory retriever)
    {
        FFactoryList.remove(retriever);
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {}

    public TElCRLCacheStorage getCRLCache() {
        return FCache;
    }

    public boolean getUseCache() {
        return FUseCache;
    }

}
