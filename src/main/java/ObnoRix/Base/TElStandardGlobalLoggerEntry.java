package ObnoRix.Base;

import java.util.Date;

/*
 * The Class TElStandardGlobalLoggerEntry.
 * Entry for standard global logger
 */
class TElStandardGlobalLoggerEntry extends TSBBaseObject {

	/** The f level. */
	protected TSBGlobalLoggerLevel FLevel;
	
	/** The f source. */
	protected String FSource;
	
	/** The f line. */
	protected String FLine;
	
	/** The f thread id. */
	protected long FThreadID;
	
	/** The f tick. */
	protected int FTick;
	
	/** The f time. */
	protected Date FTime; 
	
	/**
	 * Instantiates a new TElStandard logger entry.
	 *
	 * @param level the level
	 * @param source the source
	 * @param line the line
	 */
	public TElStandardGlobalLoggerEntry(TSBGlobalLoggerLevel level, String source, String line)
	{
		super();
		FLevel = level;
		FSource = source;
		FLine = line;
		FThreadID = SBUtils.getCurrentThreadID() & 0xffffffffL;
		FTick = (int)(SBUtils.getTickCount() & 0xffffffff);
		FTime = SBUtils.utcNow();
	}
	
	/* (non-Javadoc)
	 * @see ObnoRix.Base.TSBBaseObject#Destroy()
	 */
	@Override
	public void Destroy()
	{
		FSource = (String)"";
		FLine = (String)"";
		super.Destroy();
	}

	/**
	 * Creates an empty entry.
	 */
	public TElStandardGlobalLoggerEntry()
	{
	}
	
	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}
}
