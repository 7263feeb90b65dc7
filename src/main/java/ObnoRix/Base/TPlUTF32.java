/*
 * Converts between UTF-32 byte data and code points, with fByteOrderBE as the state that decoding
 * reads and updates. convertBufferToUCS and convertToUCS each decode one 4-byte unit and report a
 * byte order mark as 0xFFFF while adjusting fByteOrderBE from it. When a full unit is not
 * available they return 0 with 0xFFFD. writeChar lays a code point out lowest byte first into
 * getBuffer(), and convertFromUCS and writeFileHeader both go through it, so an override of
 * writeChar changes all output. Each create overload builds its instance through a
 * FpcBaseProcVarType holder bound by name.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TPlUTF32 extends TPlCustomUTF
{

  /**
   * Decodes the unit at offset in the current fByteOrderBE order and returns the bytes consumed, 4
   * or 0; chars needs at least one slot because the result goes into chars[0].
   */
  public int convertBufferToUCS(byte[] buffer, int offset, int size, boolean eof, int[] chars)
  {
    int Result = 0;
    int i = 0;

    chars[0] = 0;

    // Three or fewer bytes cannot hold a unit, so chars[0] becomes 0xFFFD and 0 is returned,
    // meaning nothing was consumed.
    if (size <= 3)
      chars[0] = 0xFFFD;
    else
    {
      if (!fByteOrderBE)
      {
        // Little-endian assembly: bytes 00 F6 01 00 give 0x0001F600, while the big-endian branch
        // below reads the same bytes as 0x00F60100.
        i = (((( buffer[offset + 1] & 0xff) & 0xFF) << 8) | ((( buffer[offset]) & 0xFF) |
          (((( buffer[offset + 2]) & 0xFF) << 16)) | (((( buffer[offset + 3]) & 0xFF) << 24))));
      }
      else
        i = (((( buffer[offset + 1]) & 0xFF) << 16) | (((( buffer[offset]) & 0xFF) << 24) |
          (((( buffer[offset + 2]) & 0xFF) << 8)) | (((( buffer[offset + 3])) & 0xFF))));

      // Four bytes are consumed for every full unit, a byte order mark included.
      Result = 4;
      // byte order mark in the current byte order
      if (i == 0xFEFF)
      {
        // 0xFFFF in chars[0] tells the caller the four bytes were a mark, not a character.
        chars[0] = 0xFFFF;
      }
      else
      // byte order mark in the opposite byte order
      if (i == 0xFFFE0000)
      {
        // A mark read in the other order means the data uses the opposite order, so fByteOrderBE
        // is flipped rather than set, and later units decode with the new order; bytes 00 00 FE FF
        // read little-endian give 0xFFFE0000, which switches to big-endian.
        if (!fByteOrderBE)
        {
          fByteOrderBE = true;
        }
        else
          fByteOrderBE = false;

        chars[0] = 0xFFFF;
      }
      else
        chars[0] = i;

    }

    return Result;
  }

  /**
   * Encodes through writeChar, so a subclass override of writeChar decides the byte layout; the
   * reported size is always 4.
   */
  public int convertFromUCS(int ch)
  {
    writeChar(ch);
    return 4;
  }

  /**
   * Reads one unit from input via getBuffer().getLong, where b reports whether a full unit could
   * be read.
   */
  public int convertToUCS(TElStream input, int[] chars)
  {
    int Result = 0;
    TSBBoolean b = new TSBBoolean();
      chars[0] = 0;
      // b starts as false so that a read which does not set it counts as a failure.
      TSBBoolean.assign(false).fpcDeepCopy(b);

    int i = getBuffer().getLong(input, b);
    // Failed read: chars[0] gets 0xFFFD and 0 bytes are reported.
    if (!TSBBoolean.assign(b))
    {
      chars[0] = 0xFFFD;
      Result = 0;
    }
    else
    {
      Result = 4;
      // Unlike convertBufferToUCS, a mark here sets fByteOrderBE to a fixed value instead of
      // toggling it: 0xFEFF selects little-endian and 0xFFFE0000 big-endian, and other values pass
      // through SBChSConv.swapLong only while fByteOrderBE is true.
      if (i == 0xFEFF)
      {
          fByteOrderBE = false;
            i = 0xFFFF;
      }
      else
      if (i == 0xFFFE0000)
      {
          i = 0xFFFF;
        fByteOrderBE = true;
      }
      else
      if (fByteOrderBE)
      {
          i = SBChSConv.swapLong(i);
      }
      chars[0] = i;
    }
    return Result;
  }

  /**
   * Writes ch as four bytes, lowest first: 0x0001F600 goes to getBuffer() as 00 F6 01 00.
   */
  public void writeChar(int ch)
  {
      byte[][] buffer = new byte[1][];
      system.fpc_initialize_array_dynarr(buffer,0);
      buffer[0] = new byte[0];
    // setLength grows buffer[0] to 4 bytes before the indexed writes below.
    SBUtils.setLength(buffer, 4);
    buffer[0][0] = (byte) ((byte)ch & 0xFF);
    buffer[0][1] = (byte) ((byte)(ch >>> 8) & 0xFF);
    buffer[0][2] = (byte) ((byte)(ch >>> 16) & 0xFF);
    buffer[0][3] = (byte) ((byte)(ch >>> 24) & 0xff);
    getBuffer().put(buffer[0], 0, 4);
  }

  /**
   * Writes the mark 0xFEFF through writeChar, so it comes out in the same byte layout as the
   * characters, and returns its size.
   */
  public int writeFileHeader()
  {
    writeChar(0xFEFF);
    return 4;
  }
  public TPlUTF32() {}

    /**
     * Binds create__fpcvirtualclassmethod__ by name and parameter types against selfClass, copies
     * that binding into the local holder and invokes it, so the class passed in decides which
     * factory runs.
     */
    public static TPlUTF32 create( Class<? extends TPlUTF32> selfClass )
  {
    __fpc_virtualclassmethod_pv_t116 __fpc_virtualclassmethod_pv_t = new __fpc_virtualclassmethod_pv_t116();
    new __fpc_virtualclassmethod_pv_t116( selfClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class } ).fpcDeepCopy( __fpc_virtualclassmethod_pv_t );
    return __fpc_virtualclassmethod_pv_t.invoke();
  }
  public static TPlUTF32 create__fpcvirtualclassmethod__( Class<? extends TPlUTF32> selfClass )
  {
    return new TPlUTF32();
  }
  private static final class __fpc_virtualclassmethod_pv_t116 extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t116()
    {
    }
    public __fpc_virtualclassmethod_pv_t116( final Object aObject, final String aMethodName, final Class[] aParameterTypes )
    {
      super( aObject, aMethodName, aParameterTypes );
    }
    
    public __fpc_virtualclassmethod_pv_t116( final TMethod aMethod )
    {
      super( aMethod );
    }
    
    public final TPlUTF32 invoke()
    {
      return ( TPlUTF32 ) invokeObjectFunc( new Object[]{  } );
    }
  }
  public TPlUTF32( boolean Inherited)
  {
    super( Inherited );
  }

  /**
   * Same dispatch as the no-argument create, with aUseBOM forwarded to the bound factory.
   */
  public static TPlUTF32 create( Class<? extends TPlUTF32> selfClass, boolean aUseBOM )
  {
    __fpc_virtualclassmethod_pv_t136 __fpc_virtualclassmethod_pv_t = new __fpc_virtualclassmethod_pv_t136();
    new __fpc_virtualclassmethod_pv_t136( selfClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, Boolean.TYPE } ).fpcDeepCopy( __fpc_virtualclassmethod_pv_t );
    return __fpc_virtualclassmethod_pv_t.invoke( aUseBOM );
  }
  public static TPlUTF32 create__fpcvirtualclassmethod__( Class<? extends TPlUTF32> selfClass, boolean aUseBOM )
  {
    return new TPlUTF32( aUseBOM );
  }
  private static final class __fpc_virtualclassmethod_pv_t136 extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t136()
    {
    }
    public __fpc_virtualclassmethod_pv_t136( final Object aObject, final String aMethodName, final Class[] aParameterTypes )
    {
      super( aObject, aMethodName, aParameterTypes );
    }
    
    public __fpc_virtualclassmethod_pv_t136( final TMethod aMethod )
    {
      super( aMethod );
    }
    
    public final TPlUTF32 invoke( boolean aUseBOM )
    {
      return ( TPlUTF32 ) invokeObjectFunc( new Object[]{ new Boolean( aUseBOM ) } );
    }
  }
  public TPlUTF32( int Inherited)
  {
    super( Inherited );
  }

  /**
   * Same dispatch again, with aByteOrderBE forwarded.
   */
  public static TPlUTF32 create( Class<? extends TPlUTF32> selfClass, int aByteOrderBE )
  {
    __fpc_virtualclassmethod_pv_t126 __fpc_virtualclassmethod_pv_t = new __fpc_virtualclassmethod_pv_t126();
    new __fpc_virtualclassmethod_pv_t126( selfClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, Integer.TYPE } ).fpcDeepCopy( __fpc_virtualclassmethod_pv_t );
    return __fpc_virtualclassmethod_pv_t.invoke( aByteOrderBE );
  }
  public static TPlUTF32 create__fpcvirtualclassmethod__( Class<? extends TPlUTF32> selfClass, int aByteOrderBE )
  {
    return new TPlUTF32( aByteOrderBE );
  }
  private static final class __fpc_virtualclassmethod_pv_t126 extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t126()
    {
    }
    public __fpc_virtualclassmethod_pv_t126( final Object aObject, final String aMethodName, final Class[] aParameterTypes )
    {
      super( aObject, aMethodName, aParameterTypes );
    }
    
    public __fpc_virtualclassmethod_pv_t126( final TMethod aMethod )
    {
      super( aMethod );
    }
    
    public final TPlUTF32 invoke( int aByteOrderBE )
    {
      return ( TPlUTF32 ) invokeObjectFunc( new Object[]{ new Integer( aByteOrderBE ) } );
    }
  }
  /**
   * Delegates to TPlCustomUTF with the same selfClass.
   */
  protected static boolean allowSerializationData( Class<? extends TPlCharset> selfClass )
  {
    return TPlCustomUTF.allowSerializationData( selfClass );
  }
  protected static boolean allowSerializationData__fpcvirtualclassmethod__( Class<? extends TPlCharset> selfClass )
  {
    return TPlCustomUTF.allowSerializationData__fpcvirtualclassmethod__( selfClass );
  }
  /**
   * Comma-separated names this charset answers to.
   */
  public String getAliases()
  {
    return "utf-32,utf-32LE,utf32";
  }
  public String getDescription()
  {
    return "Unicode (UTF-32)";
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
