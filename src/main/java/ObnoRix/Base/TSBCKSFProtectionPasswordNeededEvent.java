/*
 * Wraps a six-argument handler (Sender, container element, protection info, two TSBString values
 * and a TSBBoolean) as a procedure-variable object. invoke forwards them through invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCKSFProtectionPasswordNeededEvent extends FpcBaseProcVarType 
{
    public interface Callback
    {
        void tsbcksfProtectionPasswordNeededEventCallback (  TObject Sender,   TElBuiltInCryptoKeyContainerFileEncapsulatedElement Element,  TElBuiltInCryptoKeyContainerFileProtectionInfo ProtectionInfo, TSBString Password, TSBString Hint, TSBBoolean Abort);
    }
    public TSBCKSFProtectionPasswordNeededEvent()
    {
        
    }
    
        /**
         * Password and Hint are both TSBString, so the class array cannot tell them apart. Only
         * the argument order in invoke decides which one the handler treats as which.
         */
        public TSBCKSFProtectionPasswordNeededEvent(Callback handler)
        {
            // bind the callback and copy its method into this instance
            new FpcBaseProcVarType(handler, "tsbcksfProtectionPasswordNeededEventCallback", new Class [] {
            TObject.class, TElBuiltInCryptoKeyContainerFileEncapsulatedElement.class, TElBuiltInCryptoKeyContainerFileProtectionInfo.class,
            TSBString.class, TSBString.class, TSBBoolean.class }).method.fpcDeepCopy(this.method);
        }
        @SuppressWarnings("unchecked")
    
    public TSBCKSFProtectionPasswordNeededEvent(Object handler, String name, Class [] args)
    {
        super(handler, name, args);
    }
            
    public TSBCKSFProtectionPasswordNeededEvent(TMethod handler)
    {
        super(handler);
    }
    
    /**
     * The three reference holders are passed as the caller's own instances, not as copies of their
     * values.
     */
    public final void invoke( TObject Sender,   TElBuiltInCryptoKeyContainerFileEncapsulatedElement Element,   TElBuiltInCryptoKeyContainerFileProtectionInfo ProtectionInfo,   TSBString Password,   TSBString Hint, TSBBoolean Abort)
    {
        this.invokeObjectFunc (new Object[] { Sender, Element, ProtectionInfo, Password, Hint, Abort });
    }    
}
