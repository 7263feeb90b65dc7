package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

/**
 * Wrapper for a boolean-returning function over two key container contexts, a byte buffer, a
 * TSBObject record and call parameters.
 */
public final class TSBBuiltInConditionalListFunc extends FpcBaseProcVarType
{
  public TSBBuiltInConditionalListFunc()
  {
    super();
  }
  
  /**
   * ClassNotFoundException is declared only because of the Class.forName call below.
   */
  public TSBBuiltInConditionalListFunc(Callback func) throws ClassNotFoundException
  {
    // "[B" is the JVM name for byte[], which matches the buffer parameter.
    FpcBaseProcVarType temp = new FpcBaseProcVarType(func, "tsbBuiltInConditionalListFuncCallback",
        new Class[] {TObject.class, TElBuiltInCryptoKeyContainerObjectContext.class, 
            Class.forName("[B"), 
        TElBuiltInCryptoKeyContainerObjectContext.class, TSBObject.class, 
        TElCPParameters.class});   
    temp.method.fpcDeepCopy(this.method);
  }

  // binds the named method of the given object with the given parameter types
  public TSBBuiltInConditionalListFunc(Object obj, String methodName, Class[] paramTypes)
  {
    super(obj, methodName, paramTypes);
  }

  // 'using an existing and copying it's code ptr and data to the newly created type' 
  // constructor
  public TSBBuiltInConditionalListFunc(TMethod value) 
  {
    super(value);  
  }
  
   
  public final boolean invoke(TObject obj, TElBuiltInCryptoKeyContainerObjectContext keyHandle,
      byte[] buffer, TElBuiltInCryptoKeyContainerObjectContext keyHandle2, 
      TSBObject inout, TElCPParameters callParams)
  {
     // the callback receives a copy of the record
     TSBObject inOutExt = new TSBObject();
     // Edits the callback makes to inOutExt are copied back into inout. A null inout throws
     // NullPointerException here.
     inout.fpcDeepCopy(inOutExt);
     // Unboxing a null result would throw NullPointerException, and a non-Boolean result throws
     // ClassCastException.
     boolean ret = (Boolean) invokeObjectFunc(
         new Object[]{obj, keyHandle, buffer, keyHandle2, inOutExt, callParams});
     inOutExt.fpcDeepCopy(inout);
      return ret; 
  }
  
  /*
   * Instances implementing this interface will be used in constructor to provide 
   * an original `callback` parameter  
   */   
  public static interface Callback 
  {
    boolean tsbBuiltInConditionalListFuncCallback(TObject obj, TElBuiltInCryptoKeyContainerObjectContext keyHandle,
        byte[] buffer, TElBuiltInCryptoKeyContainerObjectContext keyHandle2,
        TSBObject inout, TElCPParameters callParams);
 } 
  
}
