package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

/**
 * Event wrapper for the point before a certificate retriever is used. The callback returns the
 * retriever, and unlike the CRL variant it is given no default.
 */
public final class TSBBeforeCertificateRetrieverUseEvent extends FpcBaseProcVarType
{
  public TSBBeforeCertificateRetrieverUseEvent()
  {
    super();
  }
  
  // complete procvar type constructor
  public TSBBeforeCertificateRetrieverUseEvent(Callback func) 
  {    
    // The name and the four classes must match the Callback method exactly, in order.
    FpcBaseProcVarType temp = new FpcBaseProcVarType(func, "tsbBeforeCertificateRetrieverUseEventCallback",
        new Class[] {TObject.class, TElX509Certificate.class, 
            TSBGeneralName.class, String.class});
    // Copies the binding from temp into this instance.
    temp.method.fpcDeepCopy(this.method);
  }

  // binds the named method of the given object with the given parameter types
  public TSBBeforeCertificateRetrieverUseEvent(Object obj, String methodName, Class[] paramTypes)
  {
    super(obj, methodName, paramTypes);
  }
  
  // 'using an existing and copying it's code ptr and data to the newly created type' 
  // constructor
  public TSBBeforeCertificateRetrieverUseEvent(TMethod value) 
  {
    super(value);  
  };    
   
  public final TElCustomCertificateRetriever invoke(TObject obj, TElX509Certificate certificate, TSBGeneralName name,
      String str)
  {
    // The result is cast to TElCustomCertificateRetriever; a null result stays null.
    return (TElCustomCertificateRetriever) invokeObjectFunc(new Object[]{obj, certificate, name, str});
  }    
   
  /*
   * Instances implementing this interface will be used in constructor to provide 
   * an original `callback` parameter  
   */   
  public static interface Callback 
  {
    TElCustomCertificateRetriever tsbBeforeCertificateRetrieverUseEventCallback(TObject obj, TElX509Certificate certificate, 
        TSBGeneralName name, String str);
  } 
        
}
