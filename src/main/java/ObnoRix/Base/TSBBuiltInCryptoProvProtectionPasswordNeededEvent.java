package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

/**
 * Event wrapper raised when a protection password is needed. algName, Value and Handled are passed
 * as records.
 */
public final class TSBBuiltInCryptoProvProtectionPasswordNeededEvent extends FpcBaseProcVarType
{
  public TSBBuiltInCryptoProvProtectionPasswordNeededEvent()
  {
    super();
  }

  public TSBBuiltInCryptoProvProtectionPasswordNeededEvent(Callback func) 
  {    
    // The name and the five classes must match the Callback method exactly, in order.
    FpcBaseProcVarType temp = new FpcBaseProcVarType(func, "tsbBuiltInCryptoProvProtectionPasswordNeededEventCallback",
        new Class[] {TObject.class, TElBuiltInProtectedObjectInfo.class, 
            TSBString.class, TSBString.class, TSBBoolean.class});
    // Copies temp's binding into this instance.
    temp.method.fpcDeepCopy(this.method);;
  }

  // binds the named method of the given object with the given parameter types
  public TSBBuiltInCryptoProvProtectionPasswordNeededEvent(Object obj, String methodName, Class[] paramTypes)
  {
    super(obj, methodName, paramTypes);
  }

  // 'using an existing and copying it's code ptr and data to the newly created type' 
  // constructor
  public TSBBuiltInCryptoProvProtectionPasswordNeededEvent(TMethod value) 
  {
    super(value);  
  };    
   
  public final void invoke(TObject obj, TElBuiltInProtectedObjectInfo info,
      TSBString algName, TSBString Value, TSBBoolean Handled)
  {
    // Unlike TSBBuiltInConditionalListFunc, no copy of the records is made here before the call.
    invokeObjectFunc(new Object[]{obj, info, algName, Value, Handled});
  }    
   
  /*
   * Instances implementing this interface will be used in constructor to provide 
   * an original `callback` parameter  
   */   
  public static interface Callback 
  {
    void tsbBuiltInCryptoProvProtectionPasswordNeededEventCallback(TObject obj, TElBuiltInProtectedObjectInfo info,
        TSBString algName, TSBString Value, TSBBoolean Handled);
  } 
  
}
