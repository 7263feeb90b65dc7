/*
 * Wraps a callback that receives a sender, a TElPublicKeyMaterial and a TSBBoolean result
 * argument, held as a procedure-variable object. The Callback constructor binds the interface
 * method by name and those three parameter types, and invoke passes the three values on through
 * invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBRawPublicKeyValidateEvent extends FpcBaseProcVarType
{
  public static interface Callback
  {
    void tsbRawPublicKeyValidateEventCallback(TObject Sender, TElPublicKeyMaterial PublicKey, TSBBoolean Valid);
  }
  
  public TSBRawPublicKeyValidateEvent()
  {
    super();
  }
  
  public TSBRawPublicKeyValidateEvent(final Callback callback)
  {
    super();
    // Bind the callback in a temporary wrapper and copy its method into this instance
    new FpcBaseProcVarType(callback, "tsbRawPublicKeyValidateEventCallback", new Class[] { TObject.class, TElPublicKeyMaterial.class, TSBBoolean.class }).method.fpcDeepCopy(this.method);
  }
  
  public TSBRawPublicKeyValidateEvent(Object target, String name, Class<?>[] argTypes)
  {
    super(target, name, argTypes);
  }
  
  public TSBRawPublicKeyValidateEvent(TMethod tmethod)
  {
    super(tmethod);
  }
  
  public final void invoke(final TObject Sender, final TElPublicKeyMaterial PublicKey, final TSBBoolean Valid)
  {
    // The same TSBBoolean object is handed to the callback, so changes the callback makes to that
    // object are visible to the caller afterwards.
    invokeObjectFunc(new Object[] { Sender, PublicKey, Valid });
  }
}
