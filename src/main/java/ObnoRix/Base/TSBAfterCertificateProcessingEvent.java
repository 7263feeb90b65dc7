package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

/**
 * Event wrapper for the point after a certificate is processed. The callback gets the sender, the
 * certificate and a params object.
 */
public final class TSBAfterCertificateProcessingEvent extends FpcBaseProcVarType
{
  public TSBAfterCertificateProcessingEvent()
  {
    super();
  }

  // complete procvar type constructor
  public TSBAfterCertificateProcessingEvent(Callback func) 
  {    
    // Keep the name and classes in step with Callback. Renaming its method or reordering its
    // parameters means changing both here.
    FpcBaseProcVarType temp = new FpcBaseProcVarType(func, "tsbAfterCertificateProcessingEventCallback",
        new Class[] {TObject.class, TElX509Certificate.class, 
            TElAfterCertificateProcessingEventParams.class});
    // this.method, set up by the implicit super(), receives a copy of the binding built on temp.
    temp.method.fpcDeepCopy(this.method);
  }

  // binds the named method of the given object with the given parameter types
  public TSBAfterCertificateProcessingEvent(Object obj, String methodName, Class[] paramTypes)
  {
    super(obj, methodName, paramTypes);
  }
  
  // 'using an existing and copying it's code ptr and data to the newly created type' 
  // constructor
  public TSBAfterCertificateProcessingEvent(TMethod value) 
  {
    super(value);  
  };    
   
  public final void invoke(TObject sender, TElX509Certificate certificate, 
      TElAfterCertificateProcessingEventParams e)
  {
    // Arguments go in the Callback's parameter order.
    invokeObjectFunc(
        new Object[]{sender, certificate, e});
  }    
   
  /*
   * Instances implementing this interface will be used in constructor to provide 
   * an original `callback` parameter  
   */   
  public static interface Callback 
  {
    void tsbAfterCertificateProcessingEventCallback(TObject sender, TElX509Certificate certificate, 
        TElAfterCertificateProcessingEventParams e);
  } 
   
}
