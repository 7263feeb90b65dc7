/*
 * Wraps a callable handler that takes a sender, a secondary socket, an int event code and a
 * TSBBoolean. It can be built from a method, from a named method on an object, or from a Callback.
 * invoke packs the four arguments into an array for invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TElSocketSecondaryEvent extends FpcBaseProcVarType {

  public TElSocketSecondaryEvent() {
    super();
  }

  public TElSocketSecondaryEvent(final Object _self_, final String _methodname_, final Class<?>[] _params_) {
    super(_self_, _methodname_, _params_);
  }

  public TElSocketSecondaryEvent(final TMethod method) {
    super(method);
  }

  public TElSocketSecondaryEvent(final Callback method) {
    // Binds by the Callback method's name and exact parameter types, which must stay in step with
    // the interface.
    super(method, "tElSocketSecondaryEventCallback", new Class[]{TObject.class, TElSocket.class, Integer.TYPE, TSBBoolean.class});
  }

  public interface Callback {

    public void tElSocketSecondaryEventCallback(TObject sender, TElSocket secondarySocket, int secondaryEvent, TSBBoolean proceed);
  }

  public final void invoke(TObject sender, TElSocket secondarySocket, final int secondaryEvent, TSBBoolean proceed) {
    invokeObjectFunc(new Object[]{sender, secondarySocket, secondaryEvent, proceed});
  }
}
