package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

/**
 * Event wrapper for the point after certificate validation. It passes the certificate, the
 * validated certificate and a params object.
 */
public final class TSBAfterCertificateValidationEvent extends FpcBaseProcVarType
{
  public TSBAfterCertificateValidationEvent()
  {
    super();
  }
  
  // complete procvar type constructor
  public TSBAfterCertificateValidationEvent(Callback func) 
  {    
    // The binding is found by this exact name and these four classes in order, so they must change
    // together with Callback.
    FpcBaseProcVarType temp = new FpcBaseProcVarType(func, "tsbAfterCertificateValidationEventCallback",
        new Class[] {TObject.class, TElX509Certificate.class, 
            TElX509Certificate.class, TElAfterCertificateValidationEventParams.class});
    // Only the copied binding survives; temp is discarded.
    temp.method.fpcDeepCopy(this.method);
  }

  // binds the named method of the given object with the given parameter types
  public TSBAfterCertificateValidationEvent(Object obj, String methodName, Class[] paramTypes)
  {
    super(obj, methodName, paramTypes);
  }
  
  // 'using an existing and copying it's code ptr and data to the newly created type' 
  // constructor
  public TSBAfterCertificateValidationEvent(TMethod value) 
  {
    super(value);  
  };    
   
  public final void invoke(TObject sender, TElX509Certificate certificate, 
      TElX509Certificate validatedCertificate, TElAfterCertificateValidationEventParams e)
  {
    // The order is sender, certificate, validatedCertificate, e, as in Callback.
    invokeObjectFunc(
        new Object[]{sender, certificate, validatedCertificate, e});
  }    
   
  /*
   * Instances implementing this interface will be used in constructor to provide 
   * an original `callback` parameter  
   */   
  public static interface Callback 
  {
    void tsbAfterCertificateValidationEventCallback(TObject sender, TElX509Certificate certificate, 
        TElX509Certificate validatedCertificate, TElAfterCertificateValidationEventParams e);
  } 
  
}
