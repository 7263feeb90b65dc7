package ObnoRix.Base;

/** Worker thread of the multithreaded LZMA match finder: runs its thread function with its parameter. */
public class TElLZFindThread extends TElThread
{
	private final THREAD_FUNC_TYPE FFunc;
	private final Object FParameter;

	public TElLZFindThread(THREAD_FUNC_TYPE func, Object parameter, boolean createSuspended)
	{
		super(true);
		FFunc = func;
		FParameter = parameter;
		if (!createSuspended)
			resume();
	}

	@Override
	protected void execute()
	{
		FFunc.invoke(FParameter);
	}
}
