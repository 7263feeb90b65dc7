package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

/**
 * Event wrapper for the point after an OCSP response is used. It follows the same binding pattern
 * as the other event wrappers here.
 */
public final class TSBAfterOCSPResponseUseEvent extends FpcBaseProcVarType
{
  public TSBAfterOCSPResponseUseEvent()
  {
    super();
  }
  
  // complete procvar type constructor
  public TSBAfterOCSPResponseUseEvent(Callback func) 
  {    
    // There are four classes, in the Callback's parameter order, under the Callback method's exact
    // name.
    FpcBaseProcVarType temp = new FpcBaseProcVarType(func, "tsbAfterOCSPResponseUseEventCallback",
        new Class[] {TObject.class, TElX509Certificate.class,
            TElX509Certificate.class, TElOCSPResponse.class});
    // Copies the binding into this.method.
    temp.method.fpcDeepCopy(this.method);
  }

  // binds the named method of the given object with the given parameter types
  public TSBAfterOCSPResponseUseEvent(Object obj, String methodName, Class[] paramTypes)
  {
    super(obj, methodName, paramTypes);
  }
  
  // 'using an existing and copying it's code ptr and data to the newly created type' 
  // constructor
  public TSBAfterOCSPResponseUseEvent(TMethod value) 
  {
    super(value);  
  };
   
  public final void invoke(TObject obj, TElX509Certificate certificate, TElX509Certificate validCertificate,
      TElOCSPResponse response)
  {
    // No result is returned to the caller.
    invokeObjectFunc(
        new Object[]{obj, certificate, validCertificate, response});
  }    
   
  /*
   * Instances implementing this interface will be used in constructor to provide 
   * an original `callback` parameter  
   */   
  public static interface Callback 
  {
    void tsbAfterOCSPResponseUseEventCallback(TObject obj, TElX509Certificate certificate, 
        TElX509Certificate validCertificate, TElOCSPResponse response);
  } 
  
}
