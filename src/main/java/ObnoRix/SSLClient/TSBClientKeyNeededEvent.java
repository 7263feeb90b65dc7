/*
 * Wraps a handler that supplies client key bytes. invoke passes the sender, the Value string and
 * the Password object to invokeObjectFunc, and returns the result as a byte array. The handler can
 * be a TMethod, a named target method or a Callback.
 */
package ObnoRix.SSLClient;

import ObnoRix.Base.TSBString;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBClientKeyNeededEvent extends FpcBaseProcVarType
{
  public byte[] invoke(TObject Sender, String Value, ObnoRix.Base.TSBString Password)
  {
    // A null from the handler comes back as null, and any non-byte[] result fails at this cast.
    return (byte[])invokeObjectFunc(new Object[]{Sender,Value,Password});
  }

  public interface Callback
  {
    byte[] tsbClientKeyNeededEventCallback(TObject Sender, String Value, TSBString Password);
  }

  public TSBClientKeyNeededEvent()
  {
    super();
  }

  public TSBClientKeyNeededEvent(TMethod m)
  {
    super(m);
  }

  public TSBClientKeyNeededEvent(Object target, String name, Class[] params)
  {
    super(target, name, params);
  }

  public TSBClientKeyNeededEvent(Callback impl)
  {
    super(impl,"tsbClientKeyNeededEventCallback",new Class[]{TObject.class,String.class,TSBString.class});
  }
}
