/*
 * Wraps a handler that gets Sender and two certificates and returns a TElCustomCRLStorage, as a
 * procedure-variable object. invoke forwards the arguments through invokeObjectFunc and casts the
 * result.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCRLNeededEvent extends FpcBaseProcVarType 
{
    public interface Callback
    {
        TElCustomCRLStorage tsbcrlNeededEventCallback (  TObject Sender,   TElX509Certificate Certificate,   TElX509Certificate CACertificate);
    }
    public TSBCRLNeededEvent()
    {
        
    }
    
        /**
         * Both certificate parameters share one class, so only the argument order tells the
         * handler which is Certificate and which is CACertificate.
         */
        public TSBCRLNeededEvent(Callback handler)
        {
            // bind the callback and copy its method into this instance
            new FpcBaseProcVarType(handler, "tsbcrlNeededEventCallback", new Class [] {
            TObject.class, TElX509Certificate.class, TElX509Certificate.class }).method.fpcDeepCopy(this.method);
        }
        @SuppressWarnings("unchecked")
    
    public TSBCRLNeededEvent(Object handler, String name, Class [] args)
    {
        super(handler, name, args);
    }
            
    public TSBCRLNeededEvent(TMethod handler)
    {
        super(handler);
    }
    
    /**
     * The result is cast to TElCustomCRLStorage. A null result passes through, and another type
     * throws ClassCastException.
     */
    public final TElCustomCRLStorage invoke(TObject Sender,  TElX509Certificate Certificate,  TElX509Certificate CACertificate)
    {
        return (TElCustomCRLStorage) this.invokeObjectFunc (new Object[] { Sender, Certificate, CACertificate });
    }    
}
