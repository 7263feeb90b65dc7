/*
 * Wraps a callback that receives a sender and a trusted-signer flag and returns a boolean, so it
 * can be stored and called as a procedure-variable object. The Callback constructor binds the
 * interface method by its name and parameter types, and invoke packs the arguments into an Object
 * array for invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBOCSPSignatureValidateEvent extends FpcBaseProcVarType
{
  public static interface Callback
  {
    boolean tsbocspSignatureValidateEventCallback(TObject Sender, boolean TrustedSigner);
  }
  
  public TSBOCSPSignatureValidateEvent()
  {
    super();
  }
  
  public TSBOCSPSignatureValidateEvent(final Callback callback)
  {
    super();
    // Bind the callback in a temporary wrapper and copy its method into this instance
    new FpcBaseProcVarType(callback, "tsbocspSignatureValidateEventCallback", new Class[] { TObject.class, boolean.class }).method.fpcDeepCopy(this.method);
  }
  
  public TSBOCSPSignatureValidateEvent(Object target, String name, Class<?>[] argTypes)
  {
    super(target, name, argTypes);
  }
  
  public TSBOCSPSignatureValidateEvent(TMethod tmethod)
  {
    super(tmethod);
  }
  
  public final boolean invoke(final TObject Sender, final boolean TrustedSigner)
  {
    // The result is cast to Boolean and unboxed, so the bound method must return a non-null value
    // or this line throws NullPointerException.
    return (Boolean)invokeObjectFunc(new Object[] { (Object)Sender, (Object)TrustedSigner });
  }
}
