/*
 * Supplies the UTF-7 specific pieces used with TPlCustomUTF7. These are the mapping from a byte to
 * its base64 value, the mapping from a 6-bit value to a base64 byte through
 * SBChSConv.UTF7Base64Chars, and a membership test against SBChSConv.UTF7DirectSet. The
 * no-argument constructor also puts the shift bytes '+' and '-' into the inherited fShiftIn and
 * fShiftOut fields. The boolean and int constructors leave those fields as the parent sets them.
 * The create overloads dispatch by name like the other charset classes, and the remaining methods
 * return fixed name and category strings.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlUTF7 extends TPlCustomUTF7
{

  /**
   * Maps a base64 byte to 0..63 by range: 'c' (0x63) gives 0x63 - 0x61 + 26 = 28 and '9' (0x39)
   * gives 9 + 52 = 61, while any other byte, such as '-' or '=', gives -1.
   */
  protected int getBase64(byte ch)
  {
    int Result = 0;
    // Masking turns a negative Java byte into 128..255, which matches no range and so yields -1.
    int c = ch & 0xff;
    // 'A'..'Z', 'a'..'z', '0'..'9', '+', '/'
    if ((c >= 0x41) && (c <= 0x5a))
      Result = c - 0x41;
    else
    if ((c >= 0x61) && (c <= 0x7a))
      Result = c - 0x61 + 26;
    else
    if ((c >= 0x30) && (c <= 0x39))
      Result = c - 0x30 + 52;
    else
    if (c == 0x2b)
      Result = 62;
    else
    if (c == 0x2f)
      Result = 63;
    else
      Result = -1;
    return Result;
  }

  /**
   * Indexes SBChSConv.UTF7Base64Chars directly with no range check, so ch must be a valid index
   * into that array or an ArrayIndexOutOfBoundsException is thrown.
   */
  protected byte getBase64Char(int ch)
  {
    byte Result = 0;
    Result = (byte) (SBChSConv.UTF7Base64Chars[ch] & 0xff);
    return Result;
  }

  /**
   * Only the low 8 bits of ch are tested, so 0x141 is checked as 0x41.
   */
  protected boolean isInDirectSet(int ch)
  {
    boolean Result = false;
    Result = SBChSConv.UTF7DirectSet.contains(ch & 0xff);
    return Result;
  }
  /**
   * 43 and 45 are the ASCII codes of '+' and '-', stored as the shift-in and shift-out bytes.
   */
  public TPlUTF7()
  {
    fShiftIn = 43;
    fShiftOut = 45;
  }

    /**
     * Binds create__fpcvirtualclassmethod__ by name and parameter types against selfClass and
     * invokes it, so the class passed in decides which factory runs.
     */
    public static TPlUTF7 create( Class<? extends TPlUTF7> selfClass )
  {
    __fpc_virtualclassmethod_pv_t403 __fpc_virtualclassmethod_pv_t = new __fpc_virtualclassmethod_pv_t403();
    new __fpc_virtualclassmethod_pv_t403( selfClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class } ).fpcDeepCopy( __fpc_virtualclassmethod_pv_t );
    return __fpc_virtualclassmethod_pv_t.invoke();
  }
  public static TPlUTF7 create__fpcvirtualclassmethod__( Class<? extends TPlUTF7> selfClass )
  {
    return new TPlUTF7();
  }
  private static final class __fpc_virtualclassmethod_pv_t403 extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t403()
    {
    }
    public __fpc_virtualclassmethod_pv_t403( final Object aObject, final String aMethodName, final Class[] aParameterTypes )
    {
      super( aObject, aMethodName, aParameterTypes );
    }
    
    public __fpc_virtualclassmethod_pv_t403( final TMethod aMethod )
    {
      super( aMethod );
    }
    
    public final TPlUTF7 invoke()
    {
      return ( TPlUTF7 ) invokeObjectFunc( new Object[]{  } );
    }
  }
  /**
   * fShiftIn and fShiftOut are not set here; they keep whatever the parent constructor assigns.
   */
  public TPlUTF7( boolean Inherited)
  {
    super( Inherited );
  }

  /**
   * Same by-name dispatch, with aUseBOM forwarded to the bound factory.
   */
  public static TPlUTF7 create( Class<? extends TPlUTF7> selfClass, boolean aUseBOM )
  {
    __fpc_virtualclassmethod_pv_t413 __fpc_virtualclassmethod_pv_t = new __fpc_virtualclassmethod_pv_t413();
    new __fpc_virtualclassmethod_pv_t413( selfClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, Boolean.TYPE } ).fpcDeepCopy( __fpc_virtualclassmethod_pv_t );
    return __fpc_virtualclassmethod_pv_t.invoke( aUseBOM );
  }
  public static TPlUTF7 create__fpcvirtualclassmethod__( Class<? extends TPlUTF7> selfClass, boolean aUseBOM )
  {
    return new TPlUTF7( aUseBOM );
  }
  private static final class __fpc_virtualclassmethod_pv_t413 extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t413()
    {
    }
    public __fpc_virtualclassmethod_pv_t413( final Object aObject, final String aMethodName, final Class[] aParameterTypes )
    {
      super( aObject, aMethodName, aParameterTypes );
    }
    
    public __fpc_virtualclassmethod_pv_t413( final TMethod aMethod )
    {
      super( aMethod );
    }
    
    public final TPlUTF7 invoke( boolean aUseBOM )
    {
      return ( TPlUTF7 ) invokeObjectFunc( new Object[]{ new Boolean( aUseBOM ) } );
    }
  }
  /**
   * Like the boolean constructor, this one leaves the shift bytes to the parent.
   */
  public TPlUTF7( int Inherited)
  {
    super( Inherited );
  }

  /**
   * Same by-name dispatch, with aByteOrderBE forwarded.
   */
  public static TPlUTF7 create( Class<? extends TPlUTF7> selfClass, int aByteOrderBE )
  {
    __fpc_virtualclassmethod_pv_t423 __fpc_virtualclassmethod_pv_t = new __fpc_virtualclassmethod_pv_t423();
    new __fpc_virtualclassmethod_pv_t423( selfClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, Integer.TYPE } ).fpcDeepCopy( __fpc_virtualclassmethod_pv_t );
    return __fpc_virtualclassmethod_pv_t.invoke( aByteOrderBE );
  }
  public static TPlUTF7 create__fpcvirtualclassmethod__( Class<? extends TPlUTF7> selfClass, int aByteOrderBE )
  {
    return new TPlUTF7( aByteOrderBE );
  }
  private static final class __fpc_virtualclassmethod_pv_t423 extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t423()
    {
    }
    public __fpc_virtualclassmethod_pv_t423( final Object aObject, final String aMethodName, final Class[] aParameterTypes )
    {
      super( aObject, aMethodName, aParameterTypes );
    }
    
    public __fpc_virtualclassmethod_pv_t423( final TMethod aMethod )
    {
      super( aMethod );
    }
    
    public final TPlUTF7 invoke( int aByteOrderBE )
    {
      return ( TPlUTF7 ) invokeObjectFunc( new Object[]{ new Integer( aByteOrderBE ) } );
    }
  }
  /**
   * Delegates to TPlCustomUTF7 with the same selfClass.
   */
  protected static boolean allowSerializationData( Class<? extends TPlCharset> selfClass )
  {
    return TPlCustomUTF7.allowSerializationData( selfClass );
  }
  protected static boolean allowSerializationData__fpcvirtualclassmethod__( Class<? extends TPlCharset> selfClass )
  {
    return TPlCustomUTF7.allowSerializationData__fpcvirtualclassmethod__( selfClass );
  }
  /**
   * Comma-separated alias list, one entry of which is purely numeric.
   */
  public String getAliases()
  {
    return "utf-7,unicode-1-1-utf-7,csUnicode11,csUnicode11UTF7,UTF7,x-unicode-2-0-utf-7,65000";

  }

  public String getCategory()
  {
    return "Unicode";
  }

  public String getDescription()
  {
    return "Unicode (UTF-7)";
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
