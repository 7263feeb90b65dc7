package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

/**
 * Event wrapper raised when an asynchronous operation finishes; operationOK carries the outcome.
 */
public final class TSBAsyncOperationFinishedEvent extends FpcBaseProcVarType
{
  public TSBAsyncOperationFinishedEvent()
  {
    super();
  }

  public TSBAsyncOperationFinishedEvent(Callback func) 
  {    
    // boolean.class, not Boolean.class, matches the primitive parameter of the Callback method.
    FpcBaseProcVarType temp = new FpcBaseProcVarType(func, "tsbAsyncOperationFinishedEventCallback",
        new Class[] {TObject.class, boolean.class});
    // Copies the resolved binding into this instance.
    temp.method.fpcDeepCopy(this.method);
  }

  // binds the named method of the given object with the given parameter types
  public TSBAsyncOperationFinishedEvent(Object obj, String methodName, Class[] paramTypes)
  {
    super(obj, methodName, paramTypes);
  }
  
  // 'using an existing and copying it's code ptr and data to the newly created type' 
  // constructor
  public TSBAsyncOperationFinishedEvent(TMethod value) 
  {
    super(value);  
  };    
   
  public final void invoke(TObject obj, boolean operationOK)
  {
    // operationOK is autoboxed to Boolean so it fits the Object array.
    invokeObjectFunc(new Object[]{obj, operationOK});
  }    
   
  /*
   * Instances implementing this interface will be used in constructor to provide 
   * an original `callback` parameter  
   */   
  public static interface Callback 
  {
    void tsbAsyncOperationFinishedEventCallback(TObject obj, boolean operationOK);
  } 
     
}
