/*
 * Wraps a callback that processes bytes from an input buffer at an offset into an output buffer at
 * an offset for a given length, held as a procedure-variable object. The Callback constructor
 * binds it by name and parameter types, and invoke forwards all five values to invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSBSymmetricCryptoProcessingFunction extends FpcBaseProcVarType
{
  public static interface Callback
  {
    /**
     * outBuffer is an array of byte arrays, so the callback can write into outBuffer[0] or replace
     * it, and the caller sees either change.
     */
    void tsbSymmetricCryptoProcessingFunctionCallback(byte[] inBuffer, int inOffset, byte[][] outBuffer, int outOffset, int length);
  }
  
  public TSBSymmetricCryptoProcessingFunction()
  {
    super();
  }
  
  /**
   * Class.forName is used for the byte[] and byte[][] parameter types and can throw this checked
   * exception.
   */
  public TSBSymmetricCryptoProcessingFunction(final Callback callback)
    throws ClassNotFoundException
  {
    super();
    // Bind the callback in a temporary wrapper and copy its method into this instance
    new FpcBaseProcVarType(callback, "tsbSymmetricCryptoProcessingFunctionCallback", new Class[] { Class.forName("[B"), int.class, Class.forName("[[B"), int.class, int.class }).method.fpcDeepCopy(this.method);
  }
  
  public TSBSymmetricCryptoProcessingFunction(Object target, String name, Class<?>[] argTypes)
  {
    super(target, name, argTypes);
  }
  
  public TSBSymmetricCryptoProcessingFunction(TMethod tmethod)
  {
    super(tmethod);
  }
  
  public final void invoke(final byte[] inBuffer, final int inOffset, final byte[][] outBuffer, final int outOffset, final int length)
  {
    // The offsets and length are boxed to Integer; the buffers are passed uncopied.
    invokeObjectFunc(new Object[] { inBuffer, inOffset, outBuffer, outOffset, length });
  }
}
