/*
 * Wraps a handler that takes output bytes, two counts and a tag and returns a boolean, as a
 * procedure-variable object. invoke forwards the four arguments through invokeObjectFunc and
 * unboxes the result.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBBzip2OutputFunc extends FpcBaseProcVarType 
{
    public interface Callback
    {
        boolean tsbBzip2OutputFuncCallback (   byte [] OutData,  int OutSize,  int InCount, TObject Tag);
    }
    public TSBBzip2OutputFunc()
    {
        
    }
    
        /**
         * "[B" is the JVM class name of byte[]. Class.forName needs it, which is why this
         * constructor declares ClassNotFoundException. int.class matches the primitive int
         * parameters.
         */
        @SuppressWarnings("unchecked")
        public TSBBzip2OutputFunc(Callback handler) throws ClassNotFoundException
        {
            // bind the callback and copy its method into this instance
            new FpcBaseProcVarType(handler, "tsbBzip2OutputFuncCallback", new Class [] { 
            Class.forName( "[B"), int.class, int.class, TObject.class }).method.fpcDeepCopy(this.method);
        }
    
    public TSBBzip2OutputFunc(Object handler, String name, Class [] args)
    {
        super(handler, name, args);
    }
            
    public TSBBzip2OutputFunc(TMethod handler)
    {
        super(handler);
    }
    
    /**
     * The result of invokeObjectFunc must be a Boolean. The cast and unboxing turn any other
     * result, including null, into an exception.
     */
    public final boolean invoke( byte[] OutData, int OutSize, int InCount,TObject Tag)
    {
        return (Boolean) this.invokeObjectFunc (new Object[] {  OutData,    OutSize, InCount , Tag });
    }    
}
