/*
 * Wraps a handler for a client-certificate request so it can be stored and called like a method
 * pointer. invoke packs the sender, request parameters and certificate type into an Object array
 * for invokeObjectFunc. The handler can come from a TMethod, a named method on a target object, or
 * a Callback.
 */
package ObnoRix.SSLClient;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCertificateNeededEvent extends FpcBaseProcVarType
{
  public void invoke(TObject Sender, TElCertificateNeededEventParams Arg1, TClientCertificateType Arg2)
  {
    invokeObjectFunc(new Object[]{Sender,Arg1,Arg2});
  }

  public interface Callback
  {
    void tsbCertificateNeededEventCallback(TObject Sender, TElCertificateNeededEventParams Arg1, TClientCertificateType Arg2);
  }

  public TSBCertificateNeededEvent()
  {
    super();
  }

  public TSBCertificateNeededEvent(TMethod m)
  {
    super(m);
  }

  public TSBCertificateNeededEvent(Object target, String name, Class[] params)
  {
    super(target, name, params);
  }

  public TSBCertificateNeededEvent(Callback impl)
  {
    // The name string and the three parameter classes must match the Callback method exactly, or
    // the handler will not bind.
    super(impl,"tsbCertificateNeededEventCallback",new Class[]{TObject.class,TElCertificateNeededEventParams.class,TClientCertificateType.class});
  }
}
