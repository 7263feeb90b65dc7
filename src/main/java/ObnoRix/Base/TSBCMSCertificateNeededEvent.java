/*
 * Wraps a handler that gets Sender and a certificate lookup and returns a certificate, as a
 * procedure-variable object. invoke forwards both arguments through invokeObjectFunc and casts the
 * result.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCMSCertificateNeededEvent extends FpcBaseProcVarType 
{
    public interface Callback
    {
        TElX509Certificate tsbcmsCertificateNeededEventCallback ( TObject Sender,  TElCertificateLookup Config);
    }
    public TSBCMSCertificateNeededEvent()
    {
        
    }
    
        /**
         * The two classes mirror the Callback method's parameters: TObject, then
         * TElCertificateLookup.
         */
        public TSBCMSCertificateNeededEvent(Callback handler)
        {
            // bind the callback and copy its method into this instance
            new FpcBaseProcVarType(handler, "tsbcmsCertificateNeededEventCallback", new Class [] {
            TObject.class, TElCertificateLookup.class }).method.fpcDeepCopy(this.method);
        }
        @SuppressWarnings("unchecked")
    
    public TSBCMSCertificateNeededEvent(Object handler, String name, Class [] args)
    {
        super(handler, name, args);
    }
            
    public TSBCMSCertificateNeededEvent(TMethod handler)
    {
        super(handler);
    }
    
    /**
     * A result of another type throws ClassCastException on the cast. A null result comes back as
     * null.
     */
    public final TElX509Certificate invoke(TObject Sender,  TElCertificateLookup Config)
    {
        return (TElX509Certificate) this.invokeObjectFunc (new Object[] { Sender, Config });
    }    
}
