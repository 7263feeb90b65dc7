/*
 * Wraps a five-argument handler (Sender, certificate, validity, int code, TSBBoolean) as a
 * procedure-variable object. invoke forwards the arguments through invokeObjectFunc and returns
 * nothing.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCertificateFoundInCacheEvent extends FpcBaseProcVarType 
{
    public interface Callback
    {
        void tsbCertificateFoundInCacheEventCallback (  TObject Sender,   TElX509Certificate Certificate,   TSBCertificateValidity Validity, int ValidationCode, TSBBoolean Handled);
    }
    public TSBCertificateFoundInCacheEvent()
    {
        
    }
    
        /**
         * int.class names the primitive ValidationCode parameter. Integer.class would describe a
         * different method.
         */
        public TSBCertificateFoundInCacheEvent(Callback handler)
        {
            // bind the callback and copy its method into this instance
            new FpcBaseProcVarType(handler, "tsbCertificateFoundInCacheEventCallback", new Class [] {
            TObject.class, TElX509Certificate.class, TSBCertificateValidity.class, int.class, TSBBoolean.class }).method.fpcDeepCopy(this.method);
        }
        @SuppressWarnings("unchecked")
    
    public TSBCertificateFoundInCacheEvent(Object handler, String name, Class [] args)
    {
        super(handler, name, args);
    }
            
    public TSBCertificateFoundInCacheEvent(TMethod handler)
    {
        super(handler);
    }
    
    /**
     * ValidationCode is autoboxed to Integer in the Object array. Handled goes in as the caller's
     * TSBBoolean instance.
     */
    public final void invoke( TObject Sender,  TElX509Certificate Certificate, TSBCertificateValidity Validity, int ValidationCode, TSBBoolean Handled)
    {
        this.invokeObjectFunc (new Object[] { Sender, Certificate, Validity, ValidationCode, Handled });
    }    
}
