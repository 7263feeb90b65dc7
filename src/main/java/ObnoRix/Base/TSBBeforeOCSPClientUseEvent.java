package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

/**
 * Event wrapper for the point before an OCSP client is used. The callback is given the default
 * client and returns the one to use.
 */
public final class TSBBeforeOCSPClientUseEvent extends FpcBaseProcVarType
{
  public TSBBeforeOCSPClientUseEvent()
  {
    super();
  }
  
  // complete procvar type constructor
  public TSBBeforeOCSPClientUseEvent(Callback func) 
  {    
    // The five classes must match the Callback parameters in order, under its exact method name.
    FpcBaseProcVarType temp = new FpcBaseProcVarType(func, "tsbBeforeOCSPClientUseEventCallback",
        new Class[] {TObject.class, TElX509Certificate.class, 
            TElX509Certificate.class, String.class, TElOCSPClient.class});
    // Copies the binding into this.method.
    temp.method.fpcDeepCopy(this.method);
  }

  // binds the named method of the given object with the given parameter types
  public TSBBeforeOCSPClientUseEvent(Object obj, String methodName, Class[] paramTypes)
  {
    super(obj, methodName, paramTypes);
  }
  
  // 'using an existing and copying it's code ptr and data to the newly created type' 
  // constructor
  public TSBBeforeOCSPClientUseEvent(TMethod value) 
  {
    super(value);  
  };      
   
  public final TElOCSPClient invoke(TObject obj, TElX509Certificate certificate, TElX509Certificate validCertificate,
      String str, TElOCSPClient defaultClient)
  {
    // The result is cast to TElOCSPClient. A null result passes through, and any other type throws
    // ClassCastException.
    return (TElOCSPClient) invokeObjectFunc(new Object[]{obj, certificate, validCertificate, str, defaultClient});
  }    
   
  /*
   * Instances implementing this interface will be used in constructor to provide 
   * an original `callback` parameter  
   */   
  public static interface Callback 
  {
    TElOCSPClient tsbBeforeOCSPClientUseEventCallback(TObject obj, TElX509Certificate certificate, TElX509Certificate validCertificate,
        String str, TElOCSPClient defaultClient);
  } 
        
}
