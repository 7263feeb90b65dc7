/*
 * Wraps a handler that receives a certificate status report. invoke packs the sender, the status
 * type and the list into one Object array for invokeObjectFunc, and returns nothing to the caller.
 * The handler can be a TMethod, a named method on a target or a Callback.
 */
package ObnoRix.SSLClient;

import ObnoRix.Base.ArrayList;
import ObnoRix.SSLCommon.TSBCertificateStatusType;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCertificateStatusEvent extends FpcBaseProcVarType
{
  public void invoke(TObject Sender, TSBCertificateStatusType Arg1, ArrayList Arg2)
  {
    invokeObjectFunc(new Object[]{Sender,Arg1,Arg2});
  }

  public interface Callback
  {
    void tsbCertificateStatusEventCallback(TObject Sender, TSBCertificateStatusType Arg1, ArrayList Arg2);
  }

  public TSBCertificateStatusEvent()
  {
    super();
  }

  public TSBCertificateStatusEvent(TMethod m)
  {
    super(m);
  }

  public TSBCertificateStatusEvent(Object target, String name, Class[] params)
  {
    super(target, name, params);
  }

  public TSBCertificateStatusEvent(Callback impl)
  {
    // The method name and the three classes must stay identical to the Callback declaration above,
    // because the binding is made by name and parameter types.
    super(impl,"tsbCertificateStatusEventCallback",new Class[]{TObject.class,TSBCertificateStatusType.class,ArrayList.class});
  }
}
