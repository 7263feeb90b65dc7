package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

/**
 * Event wrapper for the point after a CRL is used. It can be bound through a Callback, through a
 * named method of an object, or through an existing TMethod.
 */
public final class TSBAfterCRLUseEvent extends FpcBaseProcVarType
{
  public TSBAfterCRLUseEvent()
  {
    super();
  }

  // complete procvar type constructor
  public TSBAfterCRLUseEvent(Callback func) 
  {    
    // The string and class list must match the Callback method's name and parameter order exactly,
    // because the binding is looked up by both.
    FpcBaseProcVarType temp = new FpcBaseProcVarType(func, "tsbAfterCRLUseEventCallback",
        new Class[] {TObject.class, TElX509Certificate.class, 
            TElX509Certificate.class, TElAbstractCRL.class});
    // Copies temp's binding into this instance's method; temp itself is not kept.
    temp.method.fpcDeepCopy(this.method);
  }     

  // binds the named method of the given object with the given parameter types
  public TSBAfterCRLUseEvent(Object obj, String methodName, Class[] paramTypes)
  {
    super(obj, methodName, paramTypes);
  }
  
  // 'using an existing and copying it's code ptr and data to the newly created type' 
  // constructor
  public TSBAfterCRLUseEvent(TMethod value) 
  {
    super(value);  
  };    
   
  public final void invoke(TObject obj, TElX509Certificate certificate, TElX509Certificate validCertificate, 
      TElAbstractCRL CRL)
  {
    // The array order must follow the Callback signature.
    invokeObjectFunc(
        new Object[]{obj, certificate, validCertificate, CRL});
  }    
   
  /*
   * Instances implementing this interface will be used in constructor to provide 
   * an original `callback` parameter  
   */   
  public static interface Callback 
  {
    void tsbAfterCRLUseEventCallback(TObject obj, TElX509Certificate certificate, 
        TElX509Certificate validCertificate, TElAbstractCRL CRL);
  } 
  
}
