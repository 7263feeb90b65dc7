/*
 * Wraps a handler taking Sender, an info object and a TSBBoolean as a procedure-variable object.
 * The handler can come from a Callback, from an object plus method name and parameter classes, or
 * from a TMethod. invoke passes the three arguments to it through invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBBuiltInCryptoProvUnprotectionPasswordInvalidEvent extends FpcBaseProcVarType 
{
    public interface Callback
    {
        void tsbBuiltInCryptoProvUnprotectionPasswordInvalidEventCallback ( TObject Sender,  TElBuiltInProtectedObjectInfo Info,  TSBBoolean Retry);
    }
    public TSBBuiltInCryptoProvUnprotectionPasswordInvalidEvent()
    {
        
    }
    
        /**
         * The name string and class array describe the Callback method to the base class. Renaming
         * the interface method or changing its parameters means changing both here, in the same
         * order.
         */
        public TSBBuiltInCryptoProvUnprotectionPasswordInvalidEvent(Callback handler)
        {
            // bind the callback and copy its method into this instance
            new FpcBaseProcVarType(handler, "tsbBuiltInCryptoProvUnprotectionPasswordInvalidEventCallback", new Class [] {
            TObject.class, TElBuiltInProtectedObjectInfo.class, TSBBoolean.class }).method.fpcDeepCopy(this.method);
        }
        /**
         * The annotation belongs to the named-handler constructor below, not to the Callback
         * constructor above it.
         */
        @SuppressWarnings("unchecked")
    
    public TSBBuiltInCryptoProvUnprotectionPasswordInvalidEvent(Object handler, String name, Class [] args)
    {
        super(handler, name, args);
    }
            
    public TSBBuiltInCryptoProvUnprotectionPasswordInvalidEvent(TMethod handler)
    {
        super(handler);
    }
    
    /**
     * The Object array keeps the declared order. The result of invokeObjectFunc is dropped because
     * this event returns nothing.
     */
    public final void invoke(TObject Sender, TElBuiltInProtectedObjectInfo Info, TSBBoolean Retry)
    {
        this.invokeObjectFunc (new Object[] { Sender, Info, Retry });
    }    
}
