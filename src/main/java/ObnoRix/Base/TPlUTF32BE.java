/*
 * Variant of the UTF-32 converter whose no-argument constructor and reset set fByteOrderBE to
 * true. As a result, decoding through the inherited methods starts in big-endian order until a
 * byte order mark changes it. Encoding passes each code point through SBChSConv.swapLong before
 * the parent's writeChar lays it out lowest byte first. The inherited convertFromUCS and
 * writeFileHeader reach this override too, so the mark and every character share one layout. The
 * create overloads use the same by-name factory dispatch as the parent.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlUTF32BE extends TPlUTF32
{

  /**
   * super.reset() runs first so that fByteOrderBE ends up true whatever the base reset assigns.
   */
  public  void reset()
  {
    super.reset();
    fByteOrderBE = true;
  }

  /**
   * Because the parent's convertFromUCS and writeFileHeader call writeChar, their output also goes
   * through swapLong.
   */
  public  void writeChar(int ch)
  {
    super.writeChar(SBChSConv.swapLong(ch));
  }

  /**
   * Only this constructor sets big-endian; the boolean and int constructors keep whatever order
   * the parent constructors leave.
   */
  public TPlUTF32BE()
  {
    fByteOrderBE = true;
  }

  /**
   * selfClass is typed as any TPlUTF32 subclass, so the factory bound by name comes from the class
   * passed and not from this overload.
   */
  public static TPlUTF32BE create( Class<? extends TPlUTF32> selfClass )
  {
    __fpc_virtualclassmethod_pv_t158 __fpc_virtualclassmethod_pv_t = new __fpc_virtualclassmethod_pv_t158();
    new __fpc_virtualclassmethod_pv_t158( selfClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class } ).fpcDeepCopy( __fpc_virtualclassmethod_pv_t );
    return __fpc_virtualclassmethod_pv_t.invoke();
  }
  public static TPlUTF32BE create__fpcvirtualclassmethod__( Class<? extends TPlUTF32> selfClass )
  {
    return new TPlUTF32BE();
  }
  private static final class __fpc_virtualclassmethod_pv_t158 extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t158()
    {
    }
    public __fpc_virtualclassmethod_pv_t158( final Object aObject, final String aMethodName, final Class[] aParameterTypes )
    {
      super( aObject, aMethodName, aParameterTypes );
    }
    
    public __fpc_virtualclassmethod_pv_t158( final TMethod aMethod )
    {
      super( aMethod );
    }
    
    public final TPlUTF32BE invoke()
    {
      return ( TPlUTF32BE ) invokeObjectFunc( new Object[]{  } );
    }
  }
  /**
   * fByteOrderBE is not set here, so the starting order comes from the parent constructor.
   */
  public TPlUTF32BE( boolean Inherited)
  {
    super( Inherited );
  }

  /**
   * Same by-name dispatch, with aUseBOM forwarded to the bound factory.
   */
  public static TPlUTF32BE create( Class<? extends TPlUTF32> selfClass, boolean aUseBOM )
  {
    __fpc_virtualclassmethod_pv_t168 __fpc_virtualclassmethod_pv_t = new __fpc_virtualclassmethod_pv_t168();
    new __fpc_virtualclassmethod_pv_t168( selfClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, Boolean.TYPE } ).fpcDeepCopy( __fpc_virtualclassmethod_pv_t );
    return __fpc_virtualclassmethod_pv_t.invoke( aUseBOM );
  }
  public static TPlUTF32BE create__fpcvirtualclassmethod__( Class<? extends TPlUTF32> selfClass, boolean aUseBOM )
  {
    return new TPlUTF32BE( aUseBOM );
  }
  private static final class __fpc_virtualclassmethod_pv_t168 extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t168()
    {
    }
    public __fpc_virtualclassmethod_pv_t168( final Object aObject, final String aMethodName, final Class[] aParameterTypes )
    {
      super( aObject, aMethodName, aParameterTypes );
    }
    
    public __fpc_virtualclassmethod_pv_t168( final TMethod aMethod )
    {
      super( aMethod );
    }
    
    public final TPlUTF32BE invoke( boolean aUseBOM )
    {
      return ( TPlUTF32BE ) invokeObjectFunc( new Object[]{ new Boolean( aUseBOM ) } );
    }
  }
  /**
   * Like the boolean constructor, this one leaves fByteOrderBE to the parent constructor.
   */
  public TPlUTF32BE( int Inherited)
  {
    super( Inherited );
  }

  /**
   * Same by-name dispatch, with aByteOrderBE forwarded.
   */
  public static TPlUTF32BE create( Class<? extends TPlUTF32> selfClass, int aByteOrderBE )
  {
    __fpc_virtualclassmethod_pv_t178 __fpc_virtualclassmethod_pv_t = new __fpc_virtualclassmethod_pv_t178();
    new __fpc_virtualclassmethod_pv_t178( selfClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, Integer.TYPE } ).fpcDeepCopy( __fpc_virtualclassmethod_pv_t );
    return __fpc_virtualclassmethod_pv_t.invoke( aByteOrderBE );
  }
  public static TPlUTF32BE create__fpcvirtualclassmethod__( Class<? extends TPlUTF32> selfClass, int aByteOrderBE )
  {
    return new TPlUTF32BE( aByteOrderBE );
  }
  private static final class __fpc_virtualclassmethod_pv_t178 extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t178()
    {
    }
    public __fpc_virtualclassmethod_pv_t178( final Object aObject, final String aMethodName, final Class[] aParameterTypes )
    {
      super( aObject, aMethodName, aParameterTypes );
    }
    
    public __fpc_virtualclassmethod_pv_t178( final TMethod aMethod )
    {
      super( aMethod );
    }
    
    public final TPlUTF32BE invoke( int aByteOrderBE )
    {
      return ( TPlUTF32BE ) invokeObjectFunc( new Object[]{ new Integer( aByteOrderBE ) } );
    }
  }
  /**
   * Delegates to TPlUTF32, which in turn delegates to TPlCustomUTF.
   */
  protected static boolean allowSerializationData( Class<? extends TPlCharset> selfClass )
  {
    return TPlUTF32.allowSerializationData( selfClass );
  }
  protected static boolean allowSerializationData__fpcvirtualclassmethod__( Class<? extends TPlCharset> selfClass )
  {
    return TPlUTF32.allowSerializationData__fpcvirtualclassmethod__( selfClass );
  }
  /**
   * Unlike the parent's list, the plain utf-32 names are not included here.
   */
  public String getAliases()
  {
    return "utf-32BE,utf32BE";
  }
  public String getDescription()
  {
    return "Unicode (UTF-32 Big Endian)";
  }
  public static void fpc_init_typed_consts_helper()
  {
  }

    /**
     * Runs the empty typed-constant helper when the class is loaded.
     */
    static
    {
        fpc_init_typed_consts_helper();
    }
}
