/*
 * Wraps a six-argument handler (Sender, two certificates, general name, location string, CRL) as a
 * procedure-variable object. invoke forwards them through invokeObjectFunc and returns nothing.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCRLRetrievedEvent extends FpcBaseProcVarType 
{
    public interface Callback
    {
        void tsbcrlRetrievedEventCallback(  TObject Sender,  TElX509Certificate Certificate,  TElX509Certificate CACertificate,  TSBGeneralName ServiceID, String Location,  TElAbstractCRL CRL);
    }
    public TSBCRLRetrievedEvent()
    {
        
    }
    
        /**
         * The class array must follow the Callback method's order. The two TElX509Certificate
         * entries cannot be told apart by type, so their meaning rests on position alone.
         */
        public TSBCRLRetrievedEvent(Callback handler)
        {
            // bind the callback and copy its method into this instance
            new FpcBaseProcVarType(handler, "tsbcrlRetrievedEventCallback", new Class [] {
            TObject.class, TElX509Certificate.class, TElX509Certificate.class, TSBGeneralName.class,
            String.class, TElAbstractCRL.class }).method.fpcDeepCopy(this.method);
        }
        @SuppressWarnings("unchecked")
    
    public TSBCRLRetrievedEvent(Object handler, String name, Class [] args)
    {
        super(handler, name, args);
    }
            
    public TSBCRLRetrievedEvent(TMethod handler)
    {
        super(handler);
    }
    
    /**
     * Arguments go into the Object array in declared order, and the result of invokeObjectFunc is
     * dropped.
     */
    public final void invoke(TObject Sender,   TElX509Certificate Certificate,  TElX509Certificate CACertificate,  TSBGeneralName ServiceID,  String Location,  TElAbstractCRL CRL)
    {
        this.invokeObjectFunc (new Object[] { Sender, Certificate, CACertificate, ServiceID, Location, CRL });
    }    
}
