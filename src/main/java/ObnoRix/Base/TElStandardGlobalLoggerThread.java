package ObnoRix.Base;

import android.util.Log;

import java.io.RandomAccessFile;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/*
 * The Class TElStandardGlobalLoggerThread.
 * Thread for standard global logger
 */
class TElStandardGlobalLoggerThread extends TElThread {
	
	/** Relative weights of the log levels, indexed by level ordinal; filled in the static initializer. */
	static int[] entryLogLevelRel = new int[5];
	
	/** The f owner. */
	protected TElStandardGlobalLogger FOwner;
	
	/** The f update time. */
	protected int FUpdateTime;
	
	/** The f destination. */
	protected TSBTraceDestination FDestination;
	
	/** The f filename. */
	protected String FFilename;
	
	/** The f log level. */
	protected TSBGlobalLoggerLevel FLogLevel;
	
	/** The f trailing list. */
	protected ArrayList FTrailingList;
	
	/**
	 * Int to str N.
	 *
	 * @param num the num
	 * @param digits the digits
	 * @return the java.lang. string
	 */
	public static final java.lang.String intToStrN(short num, int digits) {
    	java.lang.String s = SBStrUtils.intToStr(num & 0xffff);
    	while ((s == null ? 0 :s.length()) < digits)
    		s = "0" + s;
    	return s;
	}
	
	/**
	 * Level to str.
	 *
	 * @param level the level
	 * @return the java.lang. string
	 */
	public static final java.lang.String levelToStr(TSBGlobalLoggerLevel level) {
    	switch (level.fpcOrdinal()) {
			case 1:
    			return "error";
			case 2:
    			return "warning";
			case 3:
    			return "info";
    		case 4:
    			return "debug";
			default:
    			return "";
    	}
	}
	
	/**
	 * Entry log level str.
	 *
	 * @param entryLevel the entry level
	 * @param logLevel the log level
	 * @return true, if successful
	 */
	public static final boolean entryLogLevelFallsIn(TSBGlobalLoggerLevel entryLevel, TSBGlobalLoggerLevel logLevel)
	{
		return (entryLogLevelRel[logLevel.fpcOrdinal()] >= entryLogLevelRel[entryLevel.fpcOrdinal()]) && (entryLevel.fpcOrdinal() != 0);
	}
	
	/**
	 * Instantiates a new TElStandard logger thread.
	 *
	 * @param owner the owner
	 */
	public TElStandardGlobalLoggerThread(TElStandardGlobalLogger owner)
	{
		super(true);
		FOwner = owner;
		FUpdateTime = FOwner.FUpdateTime;
		FDestination = FOwner.FDestination;
		FFilename = FOwner.FFilename;
		FLogLevel = FOwner.FLogLevel;
    	FTrailingList = new ArrayList();
	}
	
	/* (non-Javadoc)
	 * @see ObnoRix.Base.TElThread#execute()
	 */
	@Override
	protected void execute()
	{
		ArrayList workingList;
		try
		{
			workingList = new ArrayList();
			try
			{
				while (!getTerminated())
				{
					if (FOwner != null)
						FOwner.safelyPickLastEntries(workingList);
					traceEntriesAndResetList(workingList);
					SBThreading.sleep(FUpdateTime);
				}
			}
			finally
			{
				Object[] workingRef = {workingList};
				SBUtils.freeAndNil(workingRef);
			}
			traceEntriesAndResetList(FTrailingList);
			Object[] trailingRef = {FTrailingList};
			SBUtils.freeAndNil(trailingRef);
			FTrailingList = (ArrayList)trailingRef[0];
		} catch(Throwable e) {
			return;
		}
	}
	
	/**
	 * Format log entry string.
	 *
	 * @param destination the destination
	 * @param logEntry the log entry
	 * @param addCrLf the add cr lf
	 * @return the java.lang. string
	 */
	protected final String formatLogEntryString(TSBTraceDestination destination /* unused */, TElStandardGlobalLoggerEntry logEntry, boolean addCrLf)
	{
		short[] year = new short[1], month = new short[1], day = new short[1], hour = new short[1],
			min = new short[1], sec = new short[1], msec = new short[1];
		SBStrUtils.decodeDateTime(logEntry.FTime, year, month, day, hour, min, sec, msec);
		String TimeStamp = "";
		TimeStamp = "[" + intToStrN((short)(year[0] & 0xffff), 4) + "/" + intToStrN((short)(month[0] & 0xffff), 2) + "/" + intToStrN((short)(day[0] & 0xffff), 2) + " " +
			intToStrN((short)(hour[0] & 0xffff), 2) + ":" + intToStrN((short)(min[0] & 0xffff), 2) + ":" + intToStrN((short)(sec[0] & 0xffff), 2) + "." +
			intToStrN((short)(msec[0] & 0xffff), 3) + "] ";
		TimeStamp = TimeStamp + "[" + intToStrN((short)(logEntry.FTick & 0xffff), 10) + "] ";
		TimeStamp = TimeStamp + "[" + SBUtils.intToHex((int)logEntry.FThreadID, 8) + "] ";
		TimeStamp = TimeStamp + "[" + logEntry.FSource + "] ";
		TimeStamp = TimeStamp + "(" + levelToStr(logEntry.FLevel) + ") ";
		TimeStamp = TimeStamp + logEntry.FLine;
		if (addCrLf)
			TimeStamp = TimeStamp + "\r\n";
		return TimeStamp;
	}
	
	/**
	 * Stop and terminate.
	 */
	protected final void stopAndTerminate()
	{
		if (FOwner != null)
			FOwner.safelyPickLastEntries(FTrailingList);
		FOwner = null;
		terminate();
	}
	
	/**
	 * Trace entries.
	 *
	 * @param list the list
	 * @throws java.io.IOException Signals that an I/O exception has occurred.
	 */
	protected final void traceEntries(ArrayList list) throws java.io.IOException
	{
		// destination ordinals: 1 and 2 go to the Android log, 5 appends to FFilename, 6 disables tracing
		RandomAccessFile fileStream = null;
		if ((list.getCount() == 0) || (FDestination.fpcOrdinal() == 6))
			return;
		if (FDestination.fpcOrdinal() == 5)
		{
			if ((FFilename == null ? 0 : FFilename.length()) > 0)
			{
				fileStream = new RandomAccessFile(FFilename, "rw");
				fileStream.seek(fileStream.length());
			}
		}

		try
		{
			String logMessage = null;
			for (int i = 0, _end_ = list.getCount() - 1; i <= _end_; i++)
			{
				TElStandardGlobalLoggerEntry logEntry = (TElStandardGlobalLoggerEntry)(list.getItem(i));
				if (!entryLogLevelFallsIn(logEntry.FLevel, FLogLevel))
					continue;
				logMessage = formatLogEntryString(FDestination, logEntry, FDestination.fpcOrdinal() == 5);
				switch (FDestination.fpcOrdinal())
				{
					case 1:
					case 2:
						Log.d("Debug", logMessage);
						break;

					case 5:
						if (fileStream != null)
							fileStream.write(SBUtils.byteArrayToJByteArray(SBStrUtils.strToUTF8(logMessage)));
						break;

					default:
						break;
				}
			}
		}
		finally
		{
			Object[] fileRef = {fileStream};
			SBUtils.freeAndNil(fileRef);
		}
	}
	
	/**
	 * Trace entries and reset list.
	 *
	 * @param list the list
	 * @throws java.io.IOException Signals that an I/O exception has occurred.
	 */
	protected final void traceEntriesAndResetList(ArrayList list) throws java.io.IOException
	{
		traceEntries(list);
		try
		{
			for (int i = 0, _end_ = list.getCount() - 1; i <= _end_; i++)
				((TElStandardGlobalLoggerEntry)(list.getItem(i))).Free();
		}
		finally
		{
			list.clear();
		}
	}
	

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}

	/**
	 * Creates a new TElStandardGlobalLoggerThread object.
	 */
	public TElStandardGlobalLoggerThread()
	{
		super();
	}

	/**
	 * Creates a new TElStandardGlobalLoggerThread object.
	 *
	 * @param createSuspended the create suspended
	 */
	public TElStandardGlobalLoggerThread(boolean createSuspended)
	{
		super(createSuspended);
	}

    public static TElStandardGlobalLoggerThread create(Class<? extends TElStandardGlobalLoggerThread> cls, boolean createSuspended)
    {
        // dispatches to the create__fpcvirtualclassmethod__ of the given class by reflection
        VirtualClassMethodHolder holder = new VirtualClassMethodHolder();
        new VirtualClassMethodHolder(cls, "create__fpcvirtualclassmethod__",
          new Class[] {Class.class, boolean.class}).fpcDeepCopy(holder);
        return holder.invoke(createSuspended);
    }

    public static TElStandardGlobalLoggerThread create__fpcvirtualclassmethod__(Class<? extends TElStandardGlobalLoggerThread> cls, boolean createSuspended)
    {
        return new TElStandardGlobalLoggerThread(
          createSuspended
        );
    }

    private static final class VirtualClassMethodHolder extends FpcBaseProcVarType
    {
        public VirtualClassMethodHolder(){}
        public VirtualClassMethodHolder(Object instance, String methodName, Class[] formalParameters)
        {
            super(instance, methodName, formalParameters);
        }
        public VirtualClassMethodHolder(TMethod m){ super(m); }

        public final TElStandardGlobalLoggerThread invoke(boolean createSuspended)
        {
            return (TElStandardGlobalLoggerThread) invokeObjectFunc(new Object [] {createSuspended});
        }
    }

    static
    {
      system.fpc_tcon_longint_array_from_string("", entryLogLevelRel, 0, 5);
    }
}
