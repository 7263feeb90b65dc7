/*
 * Routes the tag-begin events of an ASN.1 stream processor through a list of registered tag paths.
 * Each processBuffer or processStream call builds a fresh TElASN1StreamProcessor, binds this
 * object's handlers to it, runs it and frees it. Between calls only the path list, handlers, flags
 * and user data persist. On each tag start the first matching path decides, through OnKnownPath
 * and its own handler, whether to continue, set the processor's cancel flag or stop; unmatched
 * tags go to OnUnknownPath and raise an error unless unknown paths are tolerated.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TObject;

public class TElASN1SmartStreamProcessor extends TSBBaseObject
{
	protected TSBASN1TagPathHandler FOnKnownPath;
	protected TSBASN1TagPathHandler FOnUnknownPath;
	/**
	 * TElASN1TagPath entries in match order; entries with FOwned set are freed here when removed
	 * or cleared, others stay with their creator.
	 */
	protected ArrayList FPaths;
	protected Object FUserData;
	/**
	 * When false, a tag matching no path raises EElASN1PathError after OnUnknownPath has run.
	 */
	protected boolean FTolerateUnknownPaths;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElASN1SmartStreamProcessor()
	{
		super();
		FOnKnownPath = new TSBASN1TagPathHandler();
		FOnUnknownPath = new TSBASN1TagPathHandler();
		FPaths = new ArrayList();
		FTolerateUnknownPaths = false;
		FUserData = null;
	}

	public void Destroy()
	{
		// Owned paths are freed before the list itself, since clearKnownPaths reads FPaths.
		reset();
		Object[] A16 = new Object[1];
		A16[0] = FPaths;
		SBUtils.freeAndNil(A16);
		FPaths = (ArrayList)(A16[0]);
		super.Destroy();
	}

	/**
	 * Content and end events are accepted but ignored; only tag begin drives path handling.
	 */
	protected final void handleASN1SPTagData(TObject sender, TElASN1TagInfo info, byte[] content, int fragmentOffset, int fragmentSize, TSBBoolean cancel)
	{
	}

	protected final void handleASN1SPTagEnd(TObject sender, TElASN1TagInfo info)
	{
	}

	/**
	 * Passes contentOnly true, whereas the two-argument processStream passes false.
	 */
	public final int processBuffer(byte[] buffer, int size, int partSize)
	{
		int result;
		TElASN1StreamProcessor sp = null;
		sp = createAndSetupStreamProcessor();
		try
		{
			result = sp.processBuffer(buffer, size, partSize, true);
		}
		finally
		{
			// The per-call processor is freed even when processing throws, for example on an
			// unknown path.
			sp.Free();
		}
		return result;
	}

	public final int processBuffer(byte[] buffer, int size, int partSize, boolean contentOnly)
	{
		int result;
		TElASN1StreamProcessor sp = null;
		sp = createAndSetupStreamProcessor();
		try
		{
			result = sp.processBuffer(buffer, size, partSize, contentOnly);
		}
		finally
		{
			sp.Free();
		}
		return result;
	}

	public final long processStream(TElStream input, long length)
	{
		return processStream(input, length, false);
	}

	public final long processStream(TElStream input, long length, boolean contentOnly)
	{
		long result;
		TElASN1StreamProcessor sp = null;
		sp = createAndSetupStreamProcessor();
		try
		{
			result = sp.processStream(input, length, true, contentOnly);
		}
		finally
		{
			sp.Free();
		}
		return result;
	}

	/**
	 * Handlers are copied in and out, so changing a returned copy has no effect until it is passed
	 * back through the setter.
	 */
	public TSBASN1TagPathHandler getOnKnownPath()
	{
		TSBASN1TagPathHandler result = new TSBASN1TagPathHandler();
		FOnKnownPath.fpcDeepCopy(result);
		return result;
	}

	public void setOnKnownPath(TSBASN1TagPathHandler value)
	{
		value.fpcDeepCopy(FOnKnownPath);
	}

	public TSBASN1TagPathHandler getOnUnknownPath()
	{
		TSBASN1TagPathHandler result = new TSBASN1TagPathHandler();
		FOnUnknownPath.fpcDeepCopy(result);
		return result;
	}

	public void setOnUnknownPath(TSBASN1TagPathHandler value)
	{
		value.fpcDeepCopy(FOnUnknownPath);
	}

	public boolean getTolerateUnknownPaths()
	{
		return FTolerateUnknownPaths;
	}

	public void setTolerateUnknownPaths(boolean value)
	{
		FTolerateUnknownPaths = value;
	}

	public Object getUserData()
	{
		return FUserData;
	}

	public void setUserData(Object value)
	{
		FUserData = value;
	}

	/**
	 * Registers a path parsed from text with an empty handler; it is owned, so clearing or
	 * removing it frees it. Returns the list index.
	 */
	public final int addKnownPath(String path)
	{
		int result;
		TElASN1TagPath tp = null;

		tp = new TElASN1TagPath();
		tp.initFromString(path);
		(new TSBASN1TagPathHandler()).fpcDeepCopy(tp.FHandler);
		tp.FOwned = true;

		result = FPaths.add_2(tp);

		return result;
	}

	public final int addKnownPath(String path, TSBASN1TagPathHandler handler)
	{
		int result;
		TElASN1TagPath tp = null;
		FpcBaseProcVarType h = new TSBASN1TagPathHandler();
		handler.fpcDeepCopy(h);
		tp = new TElASN1TagPath();
		tp.initFromString(path);
		h.fpcDeepCopy(tp.FHandler);
		tp.FOwned = true;

		result = FPaths.add_2(tp);

		return result;
	}

	/**
	 * With own true a copy is stored and owned here, leaving the caller's instance untouched; with
	 * own false the caller's instance itself is stored, its FOwned set to copyOwned, and it
	 * receives the handler.
	 */
	public final int addKnownPath(TElASN1TagPath path, TSBASN1TagPathHandler handler, boolean copyOwned, boolean own)
	{
		int result;
		FpcBaseProcVarType h = new TSBASN1TagPathHandler();

		handler.fpcDeepCopy(h);
		if (!own)
			path.FOwned = copyOwned;
		else
		{
			TElASN1TagPath tag = new TElASN1TagPath();
			tag.assign(path);
			tag.FOwned = true;
			path = tag;
		}

		h.fpcDeepCopy(path.FHandler);
		result = FPaths.add_2(path);

		return result;
	}

	public final int getPathCount()
	{
		return FPaths.getCount();
	}

	protected final TElASN1TagPath getPath(int index)
	{
		return (TElASN1TagPath)(FPaths.getItem(index));
	}

	public final TElASN1TagPath getPaths(int index)
	{
		return getPath(index);
	}

	public final void clearKnownPaths()
	{
		int I = 0;
		int last = 0;
		TElASN1TagPath tp = null;

		// Owned paths are freed first, then the list is emptied; non-owned paths remain usable by
		// their creators.
		last = FPaths.getCount() - 1;
		if (last >= 0)
		{
			I = -1;
			do
			{
				I += 1;
				tp = (TElASN1TagPath)FPaths.getItem(I);
				if (tp.FOwned)
				{
					Object[] A17 = new Object[1];
					A17[0] = tp;
					SBUtils.freeAndNil(A17);
					tp = (TElASN1TagPath)(A17[0]);
				}
			}
			while (last > I);
		}
		FPaths.clear();
	}

	public final void removeKnownPath(int index)
	{
		TElASN1TagPath tp = (TElASN1TagPath)FPaths.getItem(index);
		// Removed from the list before freeing so the list never holds a freed path.
		FPaths.removeAt(index);
		if (tp.FOwned)
		{
			Object[] A18 = new Object[1];
			A18[0] = tp;
			SBUtils.freeAndNil(A18);
			tp = (TElASN1TagPath)(A18[0]);
		}
	}

	public final void reset()
	{
		// Handlers and user data are left as they are.
		clearKnownPaths();
		FTolerateUnknownPaths = false;
	}

	protected final void handleASN1SPTagBegin(TObject sender, TElASN1TagInfo info, TSBBoolean cancel)
	{
		TSBASN1TagPathAction doDefaultAction = TSBASN1TagPathAction.tpaContinue;
		TElASN1TagPath tp = null;

		int I = 0;
		int last = 0;

		tp = null;
		// Linear search; the first matching path wins, so registration order settles overlapping
		// paths.
		last = FPaths.getCount() - 1;
		if (last >= 0)
		{
			I = -1;
			do
			{
				I += 1;
				if (getPath(I).tagMatches(info))
				{
					tp = getPath(I);
					break;
				}
			}
			while (last > I);
		}

		doDefaultAction = TSBASN1TagPathAction.tpaContinue;
		if (tp != null)
		{
			// The object-wide handler runs first; the path's own handler then sees its chosen
			// action and can override it.
			if (FOnKnownPath.method.code != null)
			{
				TSBASN1TagPathAction[] A19 = new TSBASN1TagPathAction[]{doDefaultAction};
				(this.FOnKnownPath).invoke(this, tp, info, A19);
				doDefaultAction = A19[0];
			}

			if (tp.FHandler.method.code != null)
			{
				TSBASN1TagPathAction[] A20 = new TSBASN1TagPathAction[]{doDefaultAction};
				(tp.FHandler).invoke(this, tp, info, A20);
				doDefaultAction = A20[0];
			}
		}
		else
		{
			if (FOnUnknownPath.method.code != null)
			{
				TSBASN1TagPathAction[] A21 = new TSBASN1TagPathAction[]{doDefaultAction};
				(this.FOnUnknownPath).invoke(this, null, info, A21);
				doDefaultAction = A21[0];
			}

			if (!FTolerateUnknownPaths)
			{
				throw new EElASN1PathError(522, "Unknown/disallowed ASN.1 path");
			}
		}

		// Ordinal 1 sets cancel, ordinal 2 aborts processing with an exception, and any other
		// action clears cancel.
		if (doDefaultAction.fpcOrdinal() == 1)
		{
			TSBBoolean.assign(true).fpcDeepCopy(cancel);
		}
		else if (doDefaultAction.fpcOrdinal() == 2)
		{
			throw new EElASN1Error(523, "Processing terminated");
		}
		else
		{
			TSBBoolean.assign(false).fpcDeepCopy(cancel);
		}
	}

	protected final TElASN1StreamProcessor createAndSetupStreamProcessor()
	{
		TElASN1StreamProcessor result = null;
		// The caller owns and must free this processor; the handler methods are looked up by name
		// and parameter types, so renaming them or changing their signatures breaks the binding.
		result = new TElASN1StreamProcessor();
		// handlers are bound by method name
		result.setOnTagBegin(new TSBASN1StreamProcessorTagBeginEvent(this, "handleASN1SPTagBegin", new Class[]{TObject.class, TElASN1TagInfo.class, TSBBoolean.class}));
		result.setOnTagEnd(new TSBASN1StreamProcessorTagEndEvent(this, "handleASN1SPTagEnd", new Class[]{TObject.class, TElASN1TagInfo.class}));
		result.setOnTagData(new TSBASN1StreamProcessorTagDataEvent(this, "handleASN1SPTagData", new Class[]{TObject.class, TElASN1TagInfo.class, byte[].class, int.class, int.class, TSBBoolean.class}));
		return result;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
