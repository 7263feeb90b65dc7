/*
 * Wraps a four-argument handler (Sender, container element, protection info, TSBBoolean) as a
 * procedure-variable object. invoke forwards the arguments through invokeObjectFunc and returns
 * nothing.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCKSFUnprotectionPasswordInvalidEvent extends FpcBaseProcVarType 
{
    public interface Callback
    {
        void tsbcksfUnprotectionPasswordInvalidEventCallback (  TObject Sender,  TElBuiltInCryptoKeyContainerFileEncapsulatedElement Element,  TElBuiltInCryptoKeyContainerFileProtectionInfo ProtectionInfo, TSBBoolean Retry);
    }
    public TSBCKSFUnprotectionPasswordInvalidEvent()
    {
        
    }
    
        /**
         * The parameter classes are listed in the same order as the Callback method. Element comes
         * before ProtectionInfo, and Retry is last.
         */
        public TSBCKSFUnprotectionPasswordInvalidEvent(Callback handler)
        {
            // bind the callback and copy its method into this instance
            new FpcBaseProcVarType(handler, "tsbcksfUnprotectionPasswordInvalidEventCallback", new Class [] {
            TObject.class, TElBuiltInCryptoKeyContainerFileEncapsulatedElement.class, TElBuiltInCryptoKeyContainerFileProtectionInfo.class,
            TSBBoolean.class }).method.fpcDeepCopy(this.method);
        }
        /**
         * The annotation applies to the constructor below, which hands the object, method name and
         * classes straight to the base class.
         */
        @SuppressWarnings("unchecked")
    
    public TSBCKSFUnprotectionPasswordInvalidEvent(Object handler, String name, Class [] args)
    {
        super(handler, name, args);
    }
            
    public TSBCKSFUnprotectionPasswordInvalidEvent(TMethod handler)
    {
        super(handler);
    }
    
    /**
     * Retry goes in as the caller's TSBBoolean instance, so the handler sees the same object.
     */
    public final void invoke( TObject Sender,  TElBuiltInCryptoKeyContainerFileEncapsulatedElement Element,  TElBuiltInCryptoKeyContainerFileProtectionInfo ProtectionInfo, TSBBoolean Retry)
    {
        this.invokeObjectFunc (new Object[] { Sender, Element, ProtectionInfo, Retry });
    }    
}
