/*
 * Wraps a handler that supplies a certificate on request. invoke passes only the sender to
 * invokeObjectFunc and returns the handler's result as a certificate. The handler can be given as
 * a TMethod, a named target method or a Callback.
 */
package ObnoRix.SSLClient;

import ObnoRix.Base.TElX509Certificate;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCertificateNeededExEvent extends FpcBaseProcVarType
{
  public TElX509Certificate invoke(TObject Sender)
  {
    // A null result passes through as null, while a result of any other type throws
    // ClassCastException at this cast.
    return (ObnoRix.Base.TElX509Certificate)invokeObjectFunc(new Object[]{Sender});
  }

  public interface Callback
  {
    TElX509Certificate tsbCertificateNeededExEventCallback(TObject Sender);
  }

  public TSBCertificateNeededExEvent()
  {
    super();
  }

  public TSBCertificateNeededExEvent(TMethod m)
  {
    super(m);
  }

  public TSBCertificateNeededExEvent(Object target, String name, Class[] params)
  {
    super(target, name, params);
  }

  public TSBCertificateNeededExEvent(Callback impl)
  {
    super(impl,"tsbCertificateNeededExEventCallback",new Class[]{TObject.class});
  }
}
