/*
 * Wraps a five-argument handler (Sender, info, prompt text, a TSBString and a TSBBoolean) as a
 * procedure-variable object. invoke forwards the arguments through invokeObjectFunc in declared
 * order.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBBuiltInCryptoProvUnprotectionPasswordNeededEvent extends FpcBaseProcVarType 
{
    public interface Callback
    {
        void tsbBuiltInCryptoProvUnprotectionPasswordNeededEventCallback (  TObject Sender,  TElBuiltInProtectedObjectInfo Info, String PromptMessage,   TSBString Password,   TSBBoolean Retry);
    }
    public TSBBuiltInCryptoProvUnprotectionPasswordNeededEvent()
    {
        
    }
    
        /**
         * PromptMessage is a plain String while Password is a TSBString, so the array lists
         * String.class before TSBString.class. Swapping them would describe a different method.
         */
        public TSBBuiltInCryptoProvUnprotectionPasswordNeededEvent(Callback handler)
        {
            // bind the callback and copy its method into this instance
            new FpcBaseProcVarType(handler, "tsbBuiltInCryptoProvUnprotectionPasswordNeededEventCallback", new Class [] {
            TObject.class, TElBuiltInProtectedObjectInfo.class, String.class, TSBString.class, TSBBoolean.class }).method.fpcDeepCopy(this.method);
        }
        @SuppressWarnings("unchecked")
    
    public TSBBuiltInCryptoProvUnprotectionPasswordNeededEvent(Object handler, String name, Class [] args)
    {
        super(handler, name, args);
    }
            
    public TSBBuiltInCryptoProvUnprotectionPasswordNeededEvent(TMethod handler)
    {
        super(handler);
    }
    
    /**
     * Password and Retry go in as object references, so the handler gets the same TSBString and
     * TSBBoolean instances the caller holds.
     */
    public final void invoke(TObject Sender, TElBuiltInProtectedObjectInfo Info, String PromptMessage, TSBString Password, TSBBoolean Retry)
    {
        this.invokeObjectFunc (new Object[] { Sender, Info, PromptMessage, Password, Retry });
    }    
}
