/*
 * Wraps a handler taking Sender and an ArrayList as a procedure-variable object. invoke forwards
 * both arguments through invokeObjectFunc and returns nothing.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCertIDsEvent extends FpcBaseProcVarType 
{
    public interface Callback
    {
        void tsbCertIDsEventCallback (  TObject Sender,   ArrayList Certs);
    }
    public TSBCertIDsEvent()
    {
        
    }
    
        /**
         * The class array names ArrayList exactly as the Callback method declares it.
         */
        public TSBCertIDsEvent(Callback handler)
        {
            // bind the callback and copy its method into this instance
            new FpcBaseProcVarType(handler, "tsbCertIDsEventCallback", new Class [] {
            TObject.class, ArrayList.class }).method.fpcDeepCopy(this.method);
        }
        @SuppressWarnings("unchecked")
    
    public TSBCertIDsEvent(Object handler, String name, Class [] args)
    {
        super(handler, name, args);
    }
            
    public TSBCertIDsEvent(TMethod handler)
    {
        super(handler);
    }
    
    /**
     * The list goes in as the caller's instance, so changes the handler makes to it are visible to
     * the caller.
     */
    public final void invoke( TObject Sender,  ArrayList Certs)
    {
        this.invokeObjectFunc (new Object[] { Sender, Certs });
    }    
}
