/*
 * Wraps a handler taking Sender, two certificates, a boolean flag and a TSBBoolean as a
 * procedure-variable object. invoke forwards them through invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCACertificateFoundEvent extends FpcBaseProcVarType 
{
    public interface Callback
    {
        void tsbcaCertificateFoundEventCallback( TObject Sender,  TElX509Certificate Certificate,  TElX509Certificate CACertificate,  boolean HighestLevel, TSBBoolean Abort);
    }
    public TSBCACertificateFoundEvent()
    {
        
    }
    
        /**
         * boolean.class names the primitive HighestLevel parameter. Boolean.class would describe a
         * different method.
         */
        public TSBCACertificateFoundEvent(Callback handler)
        {
            // bind the callback and copy its method into this instance
            new FpcBaseProcVarType(handler, "tsbcaCertificateFoundEventCallback", new Class [] {
            TObject.class, TElX509Certificate.class, TElX509Certificate.class, boolean.class, TSBBoolean.class }).method.fpcDeepCopy(this.method);
        }
        /**
         * The annotation applies to the named-handler constructor below.
         */
        @SuppressWarnings("unchecked")
    
    public TSBCACertificateFoundEvent(Object handler, String name, Class [] args)
    {
        super(handler, name, args);
    }
            
    public TSBCACertificateFoundEvent(TMethod handler)
    {
        super(handler);
    }
    
    /**
     * HighestLevel is autoboxed to Boolean in the Object array. Abort goes in as the caller's
     * TSBBoolean instance.
     */
    public final void invoke(TObject Sender, TElX509Certificate Certificate, TElX509Certificate CACertificate,  boolean HighestLevel, TSBBoolean Abort)
    {
        this.invokeObjectFunc (new Object[] { Sender, Certificate, CACertificate, HighestLevel, Abort });
    }    
}
