/*
 * Wraps a handler that supplies raw public key material. invoke passes only the sender to
 * invokeObjectFunc and returns the handler's answer typed as TElPublicKeyMaterial. The handler can
 * be a TMethod, a named method on a target or a Callback.
 */
package ObnoRix.SSLClient;

import ObnoRix.Base.TElPublicKeyMaterial;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBRawPublicKeyNeededEvent extends FpcBaseProcVarType
{
  public TElPublicKeyMaterial invoke(TObject Sender)
  {
    // Null passes through unchanged, while a result of another type raises ClassCastException
    // here.
    return (ObnoRix.Base.TElPublicKeyMaterial)invokeObjectFunc(new Object[]{Sender});
  }

  public interface Callback
  {
    TElPublicKeyMaterial tsbRawPublicKeyNeededEventCallback(TObject Sender);
  }

  public TSBRawPublicKeyNeededEvent()
  {
    super();
  }

  public TSBRawPublicKeyNeededEvent(TMethod m)
  {
    super(m);
  }

  public TSBRawPublicKeyNeededEvent(Object target, String name, Class[] params)
  {
    super(target, name, params);
  }

  public TSBRawPublicKeyNeededEvent(Callback impl)
  {
    super(impl,"tsbRawPublicKeyNeededEventCallback",new Class[]{TObject.class});
  }
}
