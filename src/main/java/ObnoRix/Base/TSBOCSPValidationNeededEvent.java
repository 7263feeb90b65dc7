/*
 * Wraps a boolean callback that receives a sender, a fingerprint string, a signer fingerprint and
 * a data buffer, held as a procedure-variable object. The Callback constructor binds the interface
 * method by name and parameter types, and invoke forwards all four arguments to invokeObjectFunc
 * and unboxes the Boolean it returns.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBOCSPValidationNeededEvent extends FpcBaseProcVarType
{
  public static interface Callback
  {
    boolean tsbocspValidationNeededEventCallback(TObject Sender, String Fingerprint, byte[] SignerFingerprint, byte[] Data);
  }
  
  public TSBOCSPValidationNeededEvent()
  {
    super();
  }
  
  /**
   * Class.forName("[B") names byte[], and it can throw the checked ClassNotFoundException, so this
   * constructor declares it.
   */
  public TSBOCSPValidationNeededEvent(final Callback callback)
    throws ClassNotFoundException
  {
    super();
    // Bind the callback in a temporary wrapper and copy its method into this instance
    new FpcBaseProcVarType(callback, "tsbocspValidationNeededEventCallback", new Class[] { TObject.class, String.class, Class.forName("[B"), Class.forName("[B") }).method.fpcDeepCopy(this.method);
  }
  
  public TSBOCSPValidationNeededEvent(Object target, String name, Class<?>[] argTypes)
  {
    super(target, name, argTypes);
  }
  
  public TSBOCSPValidationNeededEvent(TMethod tmethod)
  {
    super(tmethod);
  }
  
  public final boolean invoke(final TObject Sender, final String Fingerprint, final byte[] SignerFingerprint, final byte[] Data)
  {
    // The byte arrays are passed as they are, not copied, so the callback sees and can change the
    // caller's buffers.
    return (Boolean)invokeObjectFunc(new Object[] { Sender, Fingerprint, SignerFingerprint, Data });
  }
}
