/*
 * Wraps a handler that gets Sender and a certificate and returns a certificate, as a
 * procedure-variable object. invoke forwards both arguments through invokeObjectFunc and casts the
 * result.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCACertificateNeededEvent extends FpcBaseProcVarType 
{
    public interface Callback
    {
        TElX509Certificate tsbcaCertificateNeededEventCallback (  TObject Sender,  TElX509Certificate Certificate);
    }
    public TSBCACertificateNeededEvent()
    {
        
    }
    
        /**
         * The class array must list Sender then Certificate, matching the Callback method's
         * parameter order.
         */
        public TSBCACertificateNeededEvent(Callback handler)
        {
            // bind the callback and copy its method into this instance
            new FpcBaseProcVarType(handler, "tsbcaCertificateNeededEventCallback", new Class [] {
            TObject.class, TElX509Certificate.class }).method.fpcDeepCopy(this.method);
        }
        @SuppressWarnings("unchecked")
    
    public TSBCACertificateNeededEvent(Object handler, String name, Class [] args)
    {
        super(handler, name, args);
    }
            
    public TSBCACertificateNeededEvent(TMethod handler)
    {
        super(handler);
    }
    
    /**
     * The cast throws ClassCastException if the handler yields another type. A null result passes
     * through as null.
     */
    public final TElX509Certificate invoke(TObject Sender, TElX509Certificate Certificate)
    {
        return (TElX509Certificate) this.invokeObjectFunc (new Object[] { Sender, Certificate });
    }    
}
