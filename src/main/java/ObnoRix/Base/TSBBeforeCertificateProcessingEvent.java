package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

/**
 * Event wrapper for the point before a certificate is processed. It passes the initial validity
 * and the validation details.
 */
public final class TSBBeforeCertificateProcessingEvent extends FpcBaseProcVarType
{
  public TSBBeforeCertificateProcessingEvent()
  {
    super();
  }
  
  // complete procvar type constructor
  public TSBBeforeCertificateProcessingEvent(Callback func) 
  {    
    // int.class, not Integer.class, matches the primitive validationDetails parameter. The order
    // must follow Callback.
    FpcBaseProcVarType temp = new FpcBaseProcVarType(func, "tsbBeforeCertificateProcessingEventCallback",
        new Class[] {TObject.class, TElX509Certificate.class, TSBCertificateValidity.class, int.class});
    // Keeps only the copied binding.
    temp.method.fpcDeepCopy(this.method);
  }

  // binds the named method of the given object with the given parameter types
  public TSBBeforeCertificateProcessingEvent(Object obj, String methodName, Class[] paramTypes)
  {
    super(obj, methodName, paramTypes);
  }
  
  // 'using an existing and copying it's code ptr and data to the newly created type' 
  // constructor
  public TSBBeforeCertificateProcessingEvent(TMethod value) 
  {
    super(value);  
  }
    
   
  public final void invoke(TObject sender, TElX509Certificate certificate, TSBCertificateValidity initialValidity, int validationDetails)
  {
    // validationDetails is boxed to Integer for the Object array.
    invokeObjectFunc(new Object[]{sender, certificate, initialValidity, validationDetails});
  }
   
  /*
   * Instances implementing this interface will be used in constructor to provide 
   * an original `callback` parameter  
   */   
  public static interface Callback 
  {
    void tsbBeforeCertificateProcessingEventCallback(TObject sender, TElX509Certificate certificate, 
        TSBCertificateValidity initialValidity, int validationDetails);
  } 
}
