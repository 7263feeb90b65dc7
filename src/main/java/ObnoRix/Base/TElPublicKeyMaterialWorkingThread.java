/*
 * Runs public key generation for an owning key material object on a worker thread and records how
 * it went. Before the thread starts, the caller sets the key size and, for DSA, the Q size. On
 * success the worker sets the success flag; a failure that the default handler does not rethrow
 * leaves its message instead. Either way the owner is then notified through onThreadTerminate.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

class TElPublicKeyMaterialWorkingThread extends TElThread 
{
	boolean FSuccess;
	int FBits;
	int FQBits;
	String FErrorMessage;
	TElPublicKeyMaterial FOwner;
	
	@Override
	protected void execute() 
	{
		// Reset first, so any run that does not reach the end of the try block reports false.
		this.FSuccess = false;
		try
		{
			// A Q size of 0 means none was set, so even DSA key material takes the single-size
			// path.
			if ((this.FOwner instanceof TElDSAKeyMaterial) && (this.FQBits != 0))
				((TElDSAKeyMaterial)(this.FOwner)).internalGenerate(this.FBits, this.FQBits);
			else
				this.FOwner.internalGenerate(this.FBits);
			this.FSuccess = true;
		}
		catch (Exception e)
		{
			// If the default handler asks for a rethrow, onThreadTerminate below is skipped and no
			// error message is stored.
			if (SBUtils.defaultExceptionHandler(e))
				throw e;
			else
			this.FErrorMessage = e.getMessage();
		}
		// The owner can read getSuccess and getErrorMessage from here, since both are final by
		// now.
		this.FOwner.onThreadTerminate(this);
	}	
	
	final void progressHandler
	(
		long current,
		long total,
		TObject sender,
		TSBBoolean cancel
	)
	{
		// The progress counts are ignored. Cancel mirrors the thread's terminated state, so
		// terminating the thread asks generation to stop.
		TSBBoolean.assign(this.getTerminated()).fpcDeepCopy(cancel);
	}	
	
	public TElPublicKeyMaterialWorkingThread(boolean suspended) {
		super(suspended);
		
		this.FSuccess = false;
		this.FBits = 0;
		this.FQBits = 0;
		this.FErrorMessage = "";
		this.FOwner = null;
	}
	public TElPublicKeyMaterialWorkingThread(TElPublicKeyMaterial AOwner) {
		// The thread starts suspended, so the sizes can be set before it runs.
		super(true);
		
		this.FSuccess = false;
		this.FBits = 0;
		this.FQBits = 0;
		this.FErrorMessage = "";
		this.FOwner = AOwner;
	}
	public TElPublicKeyMaterialWorkingThread() {
	}

	// Dispatches reflectively to create__fpcvirtualclassmethod__ of the given class
	public static TElPublicKeyMaterialWorkingThread create(Class<? extends TElPublicKeyMaterialWorkingThread> cls, boolean suspended) 
	{
		CreateMethodHolder m = new CreateMethodHolder();
		new CreateMethodHolder(cls, "create__fpcvirtualclassmethod__",
				 					 new Class<?>[] {Class.class, boolean.class}).fpcDeepCopy(m);

		return m.invoke(suspended);
	}
	
	public static TElPublicKeyMaterialWorkingThread create__fpcvirtualclassmethod__(Class<? extends TElPublicKeyMaterialWorkingThread> cls, boolean suspended) 
	{
		// The class argument is not used, and the thread has no owner.
		TElPublicKeyMaterialWorkingThread result = new TElPublicKeyMaterialWorkingThread(suspended);
		return result;
	}	

	private static final class CreateMethodHolder extends FpcBaseProcVarType
	{
		public CreateMethodHolder()
		{
			super();
		}
		
		public CreateMethodHolder(Object receiver, String methodName, Class<?>[] argTypes)
		{
			super(receiver, methodName, argTypes);			
		}

		public CreateMethodHolder(TMethod m)
		{
			super(m);			
		}
		
		public final TElPublicKeyMaterialWorkingThread invoke(boolean suspended)
		{
			return (TElPublicKeyMaterialWorkingThread)this.invokeObjectFunc(new Object[] {suspended});
		}		
	}

	static {
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper() 
	{
		
	}

	public int getBits() {
		return FBits;
	}
	public String getErrorMessage() {
		return FErrorMessage;
	}
	public int getQBits() {
		return FQBits;
	}
	public boolean getSuccess() {
		return FSuccess;
	}
	public void setBits(int value) {
		this.FBits = value;
	}
	public void setQBits(int value) {
		this.FQBits = value;
	}
}
