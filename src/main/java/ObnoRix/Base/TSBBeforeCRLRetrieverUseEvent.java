package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

/**
 * Event wrapper for the point before a CRL retriever is used. The callback is given the default
 * retriever and returns the one to use.
 */
public final class TSBBeforeCRLRetrieverUseEvent extends FpcBaseProcVarType
{
  public TSBBeforeCRLRetrieverUseEvent()
  {
    super();
  }
  
  // complete procvar type constructor
  public TSBBeforeCRLRetrieverUseEvent(Callback func) 
  {    
    // There are six classes, in the Callback's parameter order. The name and the list must both
    // match for the lookup.
    FpcBaseProcVarType temp = new FpcBaseProcVarType(func, "tsbBeforeCRLRetrieverUseEventCallback",
        new Class[] {TObject.class, TElX509Certificate.class, 
            TElX509Certificate.class, TSBGeneralName.class, String.class,
            TElCustomCRLRetriever.class});
    // Copies temp's binding into this.method.
    temp.method.fpcDeepCopy(this.method);
  }

  // binds the named method of the given object with the given parameter types
  public TSBBeforeCRLRetrieverUseEvent(Object obj, String methodName, Class[] paramTypes)
  {
    super(obj, methodName, paramTypes);
  }
  
  // 'using an existing and copying it's code ptr and data to the newly created type' 
  // constructor
  public TSBBeforeCRLRetrieverUseEvent(TMethod value) 
  {
    super(value);  
  };    
   
  public final TElCustomCRLRetriever invoke(TObject obj, TElX509Certificate certificate,
      TElX509Certificate validCertificate, TSBGeneralName name, String str, TElCustomCRLRetriever defaultRetriever)
  {
    // The result is cast to TElCustomCRLRetriever. A null result passes through as null, and a
    // result of any other type throws ClassCastException.
    return (TElCustomCRLRetriever) invokeObjectFunc(
        new Object[]{obj, certificate, validCertificate, name, str, defaultRetriever});
  }    
   
  /*
   * Instances implementing this interface will be used in constructor to provide 
   * an original `callback` parameter  
   */   
  public static interface Callback 
  {
    TElCustomCRLRetriever tsbBeforeCRLRetrieverUseEventCallback(TObject obj, TElX509Certificate certificate, 
        TElX509Certificate validCertificate, TSBGeneralName name, String str, TElCustomCRLRetriever defaultRetriever);
  } 
        
}
