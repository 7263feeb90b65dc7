package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/*
 * The Class TElStandardGlobalLogger.
 * Standard global logger implementation
 */
public class TElStandardGlobalLogger extends TElCustomGlobalLogger {
	
	/** The Constant SB_TRACE_DEFAULT_UPDATE_TIME. */
	protected final static int SB_TRACE_DEFAULT_UPDATE_TIME = 5000;
	
	/** The f filename. */
	protected String FFilename;
	
	/** The f thread. */
	protected TObject /*TElStandardGlobalLoggerThread*/ FThread;
	
	/** The f list. */
	protected ArrayList FList = new ArrayList(); // of TElStandardGlobalLoggerEntry
	
	/** The f list lock. */
	protected TObject/*TElSharedResource*/ FListLock = new TElSharedResource();
	
	/** The f update time. */
	protected int FUpdateTime = SB_TRACE_DEFAULT_UPDATE_TIME;
	
	/** The f destination. */
	protected TSBTraceDestination FDestination = TSBTraceDestination.tdDefault;
	
	/* (non-Javadoc)
 * @see ObnoRix.Base.TElCustomGlobalLogger#Destroy()
 */
@Override
public void Destroy()
	{
		stopThread(false);
		clearList();
		Object[] listRef = {FList};
		SBUtils.freeAndNil(listRef);
		FList = (ArrayList)listRef[0];
		Object[] lockRef = {FListLock};
		SBUtils.freeAndNil(lockRef);
		FListLock = (TObject)lockRef[0];
		super.Destroy();
	}
	

/**
 * Clear list.
 */
protected final void clearList()
	{
		int i;
		((TElSharedResource)(FListLock)).waitToWrite();
		try
		{
			i = FList.getCount() - 1;
			if (i >= 0)
			{
				for (int _i = 0, _end_ = i; _i <= _end_; _i++)
					((TElStandardGlobalLoggerEntry)(FList.getItem(_i))).Free();
			}
			FList.clear();
		}
		finally
		{
			((TElSharedResource)(FListLock)).done();
		}
	}
	
	/* (non-Javadoc)
	 * @see ObnoRix.Base.TElCustomGlobalLogger#internalLogEntry(ObnoRix.Base.TSBGlobalLoggerLevel, java.lang.String, java.lang.String)
	 */
	/**
	 * Internal log entry.
	 *
	 * @param level the level
	 * @param source the source
	 * @param line the line
	 */
	@Override
	protected void internalLogEntry(TSBGlobalLoggerLevel level, String source, String line)
	{
		TElStandardGlobalLoggerEntry entry = new TElStandardGlobalLoggerEntry(level, source, line);
		((TElSharedResource)(FListLock)).waitToWrite();
		try
		{
			FList.add_2(entry);
		}
		finally
		{
			((TElSharedResource)(FListLock)).done();
		}
	}
	
	/**
	 * Safely pick last entries.
	 *
	 * @param targetList the target list
	 */
	protected final void safelyPickLastEntries(ArrayList targetList)
	{
		int i;
		((TElSharedResource)(FListLock)).waitToWrite();
		try
		{
			i = FList.getCount() - 1;
			if (i >= 0)
			{
				for (int _i = 0, _end_ = i; _i <= _end_; _i++)
					targetList.add_2(FList.getItem(_i));
			}
			FList.clear();
		}
		finally
		{
			((TElSharedResource) FListLock).done();
		}
	}
	
	/**
	 * Start thread.
	 */
	protected final void startThread()
	{
		if (FThread != null)
			stopThread(false);
		FThread = new TElStandardGlobalLoggerThread((TElStandardGlobalLogger)(this));
		((TElStandardGlobalLoggerThread)(FThread)).setFreeOnTerminate(true);
		((TElStandardGlobalLoggerThread)(FThread)).resume();
	}
	
	/**
	 * Stop thread.
	 *
	 * @param waitFor the wait for
	 */
	protected final void stopThread(boolean waitFor)
	{
		if (FThread != null)
			try
			{
				((TElStandardGlobalLoggerThread)(FThread)).stopAndTerminate();
				if (waitFor)
					((TElStandardGlobalLoggerThread)(FThread)).waitFor();
			}
			finally
			{
				FThread = null;
			}
	}
	
	/**
	 * Sets the enabled.
	 *
	 * @param Value the new enabled
	 */
	@Override
	public void setEnabled(boolean Value)
	{
		if (FEnabled != Value)
		{
			if (!Value)
				stopThread(false);
			else
				startThread();
			FEnabled = Value;
		}
	}
	
	/**
	 * Gets the update time.
	 *
	 * @return the update time
	 */
	public int getUpdateTime()
	{
		return FUpdateTime;
	}
	/**
	 * Sets the Update time.
	 *
	 * @param value the new Update time
	 */
	public void setUpdateTime(int value)
	{
		FUpdateTime = value;
	}
	
	/**
	 * Sets the Destination.
	 *
	 * @param value the new Destination
	 */
	public void setDestination(TSBTraceDestination value)
	{
		FDestination = value;
	}
	
	/**
	 * Gets the destination.
	 *
	 * @return the destination
	 */
	public TSBTraceDestination getDestination()
	{
		return FDestination;
	}
	
	/**
	 * Gets the Filename.
	 *
	 * @return the Filename
	 */
	public String getFilename()
	{
		return FFilename;
	}
	/**
	 * Sets the Filename.
	 *
	 * @param value the new Filename
	 */
	public void setFilename(String value)
	{
		FFilename = value;
	}
	

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}
}
