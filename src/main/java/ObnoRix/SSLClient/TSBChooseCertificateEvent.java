/*
 * Wraps a handler that chooses among candidate certificates. invoke copies the certificate array
 * before calling the handler, but passes the int array through unchanged. The handler can be a
 * TMethod, a named target method or a Callback.
 */
package ObnoRix.SSLClient;

import ObnoRix.Base.TElX509Certificate;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public final class TSBChooseCertificateEvent extends FpcBaseProcVarType
{
  public void invoke(TObject Sender, TElX509Certificate[] Arg1, int[] Arg2)
  {
    TElX509Certificate[] Arg11 = null;
    // A null Arg1 gives high_Arg1 = -1, so Arg11 becomes a zero-length array instead of null. An
    // input of 3 entries gives 2, and so a new array of 3 slots.
    final int high_Arg1 = Arg1 != null ? Arg1.length - 1 : -1;
    Arg11 = new TElX509Certificate[high_Arg1+1];
    system.fpc_copy_shallow_array(Arg1,Arg11,-1,-1);
    // Arg11 is a separate array, so the handler cannot change the caller's Arg1, but writes to
    // Arg2 reach the caller.
    invokeObjectFunc(new Object[]{Sender,Arg11,Arg2});
  }

  public interface Callback
  {
    void tsbChooseCertificateEventCallback(TObject Sender, TElX509Certificate[] Arg1, int[] Arg2);
  }

  public TSBChooseCertificateEvent()
  {
    super();
  }

  public TSBChooseCertificateEvent(TMethod m)
  {
    super(m);
  }

  public TSBChooseCertificateEvent(Object target, String name, Class[] params)
  {
    super(target, name, params);
  }

  public TSBChooseCertificateEvent(Callback impl) throws ClassNotFoundException
  {
    // The array classes are looked up by their JVM names, which is why this constructor declares
    // ClassNotFoundException.
    super(impl,"tsbChooseCertificateEventCallback",new Class[]{TObject.class,Class.forName("[LObnoRix.Base.TElX509Certificate;"),Class.forName("[I")});
  }
}
