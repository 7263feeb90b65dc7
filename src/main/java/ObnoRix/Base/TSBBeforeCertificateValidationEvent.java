package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

/**
 * Event wrapper for the point before certificate validation. It passes the certificate and the
 * certificate being validated.
 */
public final class TSBBeforeCertificateValidationEvent extends FpcBaseProcVarType
{
  public TSBBeforeCertificateValidationEvent()
  {
    super();
  }

  // complete procvar type constructor
  public TSBBeforeCertificateValidationEvent(Callback func) 
  {    
    // The binding is found by this name with these three classes in order.
    FpcBaseProcVarType temp = new FpcBaseProcVarType(func, "tsbBeforeCertificateValidationEventCallback",
        new Class[] {TObject.class, TElX509Certificate.class, TElX509Certificate.class});
    // this.method receives a copy of temp's binding.
    temp.method.fpcDeepCopy(this.method);
  }

  // binds the named method of the given object with the given parameter types
  public TSBBeforeCertificateValidationEvent(Object obj, String methodName, Class[] paramTypes)
  {
    super(obj, methodName, paramTypes);
  }
  
  // 'using an existing and copying it's code ptr and data to the newly created type' 
  // constructor
  public TSBBeforeCertificateValidationEvent(TMethod value) 
  {
    super(value);  
  };    
   
  public final void invoke(TObject sender, TElX509Certificate certificate, TElX509Certificate validatedCertificate)
  {
    // No result is returned, and the arguments follow the Callback order.
    invokeObjectFunc(new Object[]{sender, certificate, validatedCertificate});
  }    
    
  /*
   * Instances implementing this interface will be used in constructor to provide 
   * an original `callback` parameter  
   */   
  public static interface Callback 
  {
    void tsbBeforeCertificateValidationEventCallback(TObject sender, TElX509Certificate certificate, TElX509Certificate validatedCertificate);
  }
}
