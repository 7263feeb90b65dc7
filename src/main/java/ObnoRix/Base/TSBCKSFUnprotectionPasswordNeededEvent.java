/*
 * Wraps a six-argument handler (Sender, container element, protection info, prompt String,
 * TSBString and TSBBoolean) as a procedure-variable object. invoke forwards the arguments through
 * invokeObjectFunc in declared order.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCKSFUnprotectionPasswordNeededEvent extends FpcBaseProcVarType 
{
    public interface Callback
    {
        void tsbcksfUnprotectionPasswordNeededEventCallback (  TObject Sender,  TElBuiltInCryptoKeyContainerFileEncapsulatedElement Element,  TElBuiltInCryptoKeyContainerFileProtectionInfo ProtectionInfo, String PromptMessage, TSBString Password, TSBBoolean Retry);
    }
    public TSBCKSFUnprotectionPasswordNeededEvent()
    {
        
    }
    
        /**
         * The class array lists String.class for PromptMessage before TSBString.class for
         * Password. Keeping that order is what makes it match the Callback method.
         */
        public TSBCKSFUnprotectionPasswordNeededEvent(Callback handler)
        {
            // bind the callback and copy its method into this instance
            new FpcBaseProcVarType(handler, "tsbcksfUnprotectionPasswordNeededEventCallback", new Class [] {
            TObject.class, TElBuiltInCryptoKeyContainerFileEncapsulatedElement.class, TElBuiltInCryptoKeyContainerFileProtectionInfo.class,
            String.class, TSBString.class, TSBBoolean.class }).method.fpcDeepCopy(this.method);
        }
        @SuppressWarnings("unchecked")
    
    public TSBCKSFUnprotectionPasswordNeededEvent(Object handler, String name, Class [] args)
    {
        super(handler, name, args);
    }
            
    public TSBCKSFUnprotectionPasswordNeededEvent(TMethod handler)
    {
        super(handler);
    }
    
    /**
     * Password and Retry are passed by reference, so the handler receives the caller's TSBString
     * and TSBBoolean instances themselves.
     */
    public final void invoke( TObject Sender,  TElBuiltInCryptoKeyContainerFileEncapsulatedElement Element,  TElBuiltInCryptoKeyContainerFileProtectionInfo ProtectionInfo, String PromptMessage, TSBString Password, TSBBoolean Retry)
    {
        this.invokeObjectFunc (new Object[] { Sender, Element, ProtectionInfo, PromptMessage, Password, Retry });
    }    
}
