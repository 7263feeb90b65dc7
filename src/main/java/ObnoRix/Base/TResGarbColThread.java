/*
 * Runs the resource collector's worker loop on its own thread. The collector-taking constructor
 * creates the thread suspended at priority 2, so it does nothing until something resumes it.
 * execute hands all the work to the collector's threadProc. The static create looks up
 * create__fpcvirtualclassmethod__ by name on the given class through a proc-var, and that method
 * builds a plain instance.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class TResGarbColThread extends TElThread
{
	protected TResourceGarbageCollector fResourceGarbageCollector;

	public TResGarbColThread(TResourceGarbageCollector aCollector)
	{
		// true means created suspended, so the caller must resume it;
		// TResourceGarbageCollector.activate does this right after construction.
		super(true);
		setPriority(2);
		fResourceGarbageCollector = aCollector;
	}

	public void execute()
	{
		fResourceGarbageCollector.threadProc();
	}

	public TResGarbColThread()
	{
	}

	public TResGarbColThread(boolean createSuspended)
	{
		super(createSuspended);
	}

	public static TResGarbColThread create(Class<? extends TResGarbColThread> cls, boolean createSuspended) {
		CreateProcVarType pv = new CreateProcVarType();
		// Builds a proc-var from cls, the method name and its (Class, boolean) parameter list,
		// then copies it into pv, which invoke uses.
		new CreateProcVarType(cls, "create__fpcvirtualclassmethod__",new Class <?>[]{Class.class,Boolean.TYPE}).fpcDeepCopy(pv);
		return pv.invoke(createSuspended);
	}

	public static TResGarbColThread create__fpcvirtualclassmethod__(Class<? extends TResGarbColThread> cls, boolean createSuspended) {
		// cls is not used, so the result is always a TResGarbColThread.
		return new TResGarbColThread(createSuspended);
	}

  public static void fpc_init_typed_consts_helper()
  {
  }

	private static final class CreateProcVarType extends FpcBaseProcVarType {
		public CreateProcVarType() {
		}
		public CreateProcVarType(Object aObject,String aName,Class <?>[] aParams){
			super(aObject,aName,aParams);
		}
		public CreateProcVarType(TMethod aMethod) {
			super(aMethod);
		}
		public final TResGarbColThread invoke(boolean createSuspended) {
			Object[] args = { createSuspended };
			return (TResGarbColThread) invokeObjectFunc(args);
		}
	}
	static {
		fpc_init_typed_consts_helper();
	}
}
