/*
 * Wraps a five-argument handler (Sender, certificate, general name, location string, second
 * certificate) as a procedure-variable object. invoke forwards them through invokeObjectFunc and
 * returns nothing.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCACertificateRetrievedEvent extends FpcBaseProcVarType 
{
    public interface Callback
    {
        void tsbcaCertificateRetrievedEventCallback (  TObject Sender,  TElX509Certificate Certificate,  TSBGeneralName ServiceID, String Location,  TElX509Certificate CACertificate);
    }
    public TSBCACertificateRetrievedEvent()
    {
        
    }
    
        /**
         * The two certificate slots are separated by TSBGeneralName and String in the class array.
         * That order must match the Callback method.
         */
        public TSBCACertificateRetrievedEvent(Callback handler)
        {
            // bind the callback and copy its method into this instance
            new FpcBaseProcVarType(handler, "tsbcaCertificateRetrievedEventCallback", new Class [] {
            TObject.class, TElX509Certificate.class, TSBGeneralName.class, String.class, TElX509Certificate.class }).method.fpcDeepCopy(this.method);
        }
        @SuppressWarnings("unchecked")
    
    public TSBCACertificateRetrievedEvent(Object handler, String name, Class [] args)
    {
        super(handler, name, args);
    }
            
    public TSBCACertificateRetrievedEvent(TMethod handler)
    {
        super(handler);
    }
    
    /**
     * The array order decides which certificate the handler sees as Certificate and which as
     * CACertificate.
     */
    public final void invoke(TObject Sender, TElX509Certificate Certificate,  TSBGeneralName ServiceID,  String Location,  TElX509Certificate CACertificate)
    {
        this.invokeObjectFunc (new Object[] { Sender, Certificate, ServiceID, Location, CACertificate });
    }    
}
