/*
 * Holds a DNS resource record tagged dnsNextSecure3, made of an algorithm byte, a flags byte whose
 * bit 0 is the opt-out flag, a 16-bit iteration count, a salt, a next owner name and a type bitmap
 * kept as one flat byte array. read lets the base class parse the record first and then decodes
 * these fields from FData. saveRData writes them back in the same order, and calcRData returns the
 * number of bytes saveRData writes, so the two must change together. The bitmap goes out in
 * 32-byte blocks, each written as a block number, a length byte and the block's bytes up to its
 * last nonzero byte; all-zero blocks are left out.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDNSNextSecure3Record extends TElDNSResourceRecord {
  /**
   * The byte and short fields are Java signed types, and every read of them masks with 255 (or
   * 65535 for FIterations) to use them as unsigned values.
   */
  protected byte FAlgorithm;
  protected byte FFlags;
  protected short FIterations;
  /**
   * Raw bytes of the next owner name, written with a one-byte length prefix and no other encoding.
   */
  protected byte[] FNextOwnerName;
  /**
   * Flat type bitmap: byte code >>> 3 holds the bit for a type code, so block BN covers bytes BN *
   * 32 through BN * 32 + 31. Trailing zero bytes may be present and are not written.
   */
  protected byte[] FResources;
  protected byte[] FSalt;

  static
  {
    fpc_init_typed_consts_helper();
  }
  
  /**
   * Writes one bitmap block: a number byte, a length byte, then BlockSize bytes copied from
   * FResources starting at offset BN * 32. The 2 header bytes plus BlockSize must match what
   * calcRData counts for each block.
   */
  public static final void storeBlockInfo($SBDNSSECTypes$$_fpc_nestedvars$653 _fpc_nestedvars) {
    // e.g. I = 64 gives BN = 1. This runs only with BlockSize > 0, which needs I >= 1, so BN is
    // never negative.
    _fpc_nestedvars.BN = (_fpc_nestedvars.I - 1) >>> 5;
    _fpc_nestedvars.Buffer[0][_fpc_nestedvars.Index[0]] = ((byte)(_fpc_nestedvars.BN & 255));
    _fpc_nestedvars.Index[0] += 1;
    _fpc_nestedvars.Buffer[0][_fpc_nestedvars.Index[0]] = ((byte)(_fpc_nestedvars.BlockSize & 255));
    _fpc_nestedvars.Index[0] += 1;
    // Copying from BN * 32 stays inside the block because BlockSize is set to (I & 31) + 1 and so
    // is never above 32.
    SBUtils.sbMove(_fpc_nestedvars.$self.FResources, _fpc_nestedvars.BN << 5, _fpc_nestedvars.Buffer[0], _fpc_nestedvars.Index[0], _fpc_nestedvars.BlockSize);
    _fpc_nestedvars.Index[0] += _fpc_nestedvars.BlockSize;
  }
  
  /**
   * Starts with zero numeric fields and length-0 arrays, then tags the record as dnsNextSecure3.
   */
  public TElDNSNextSecure3Record()
  {
    this.FAlgorithm =  0;
    this.FFlags =  0;
    this.FIterations =  0;

    byte[][] __temp1 = new byte[1][];
    system.fpc_initialize_array_dynarr(__temp1,0);
    __temp1[0] = this.FNextOwnerName;
    SBUtils.setLength(__temp1,0);
    this.FNextOwnerName = __temp1[0];

    byte[][] __temp2 = new byte[1][];
    system.fpc_initialize_array_dynarr(__temp2,0);
    __temp2[0] = this.FResources;
    SBUtils.setLength(__temp2,0);
    this.FResources = __temp2[0];

    byte[][] __temp3 = new byte[1][];
    system.fpc_initialize_array_dynarr(__temp3,0);
    __temp3[0] = this.FSalt;
    SBUtils.setLength(__temp3,0);
    this.FSalt = __temp3[0];

    setResourceType(TSBDNSResourceType.dnsNextSecure3);
  }

  public void assign(TElDNSResourceRecord Source)
  {
    // Base fields are copied first. The fields below are copied only when Source is also a
    // TElDNSNextSecure3Record, so assigning from another record type leaves them as they were.
    super.assign(Source);
    
    if (Source instanceof TElDNSNextSecure3Record)
    {
      TElDNSNextSecure3Record _TElDNSNextSecure3Record = (TElDNSNextSecure3Record)Source;

      this.FAlgorithm = ((byte)(_TElDNSNextSecure3Record.FAlgorithm & 255));
      this.FFlags = ((byte)(_TElDNSNextSecure3Record.FFlags & 255));
      this.FIterations = ((short)(_TElDNSNextSecure3Record.FIterations & 65535));
      this.FNextOwnerName = SBUtils.cloneArray(_TElDNSNextSecure3Record.FNextOwnerName);
      this.FResources = SBUtils.cloneArray(_TElDNSNextSecure3Record.FResources);
      this.FSalt = SBUtils.cloneArray(_TElDNSNextSecure3Record.FSalt);
    }
  }

  /**
   * Example: with a 4-byte salt, a 10-byte name and a 41-byte FResources whose only nonzero bytes
   * are at 0 and 40, the result is 4 + 5 + 1 + 10 + (2 + 1) + (2 + 9) = 34.
   */
  protected int calcRData()
  {
    int result = 0;

    byte[] a = this.FSalt;
    int h = 0;
    if (a != null) h = a.length;
    result = (result + h);

    // algorithm, flags, iterations and salt length
    result = (result + 5);

    // next owner name length
    result = (result + 1);

    a = this.FNextOwnerName;
    h = 0;
    if (a != null) h = a.length;
    result = (result + h);

    int BlockSize = 0;

    a = this.FResources;
    h = 0;
    if (a != null) h = a.length;
    for (int I = 0,_stop=h - 1; I <= _stop; I++)
    {
      // At each 32-byte boundary the previous block is counted if it held a nonzero byte.
      // Resetting BlockSize means an all-zero block adds nothing.
      if ((BlockSize > 0) && ((I & 31) == 0))
      {
        result = (result + 2);
        result = (result + BlockSize);
        BlockSize = 0;
      }      

      // BlockSize is the offset just past the last nonzero byte seen in the current block, so
      // trailing zeros in a block are not counted.
      if ((this.FResources[I] & 255 & 255) != 0)
        BlockSize = ((I & 31) + 1);
    }

    // No boundary closes the final block, so it is counted here.
    if (BlockSize > 0)
    {
      result = (result + 2);
      result = (result + BlockSize);
    }    

    return result;
  }

  public final boolean getOptOut()
  {
    // Opt-out is bit 0 of FFlags.
    return ((short)((short)(this.FFlags & 255) & 1)) != 0;
  }

  public final boolean getResourceByCode(short ResourceCode)
  {
    boolean result = false;

    // The bit for a code is in byte code >>> 3, picked by the Bits entry for code & 7. For
    // example, code 46 tests byte 5 with Bits[6]. A code past the end of the array gives false.
    int code = ResourceCode & 65535 & 65535;

    int index = code >>> 3 & 65535;

    result = false;
    byte[] a = this.FResources;
    int h = 0;
    if (a != null) h = a.length;
    if (h > index)
      result = (this.FResources[index] & 255 & (SBDNSSECTypes.Bits[code & 7 & 65535] & 255 & 255)) != 0;      

    return result;
  }

  public final boolean getResourceByType(TSBDNSResourceType ResourceType)
  {
    boolean result = false;
    result = this.getResourceByCode((short)(SBDNSSECUtils.resourceTypeToCode(ResourceType) & 65535));
    return result;
  }

  public void read(byte[] Buf, short[] Index)
  {
    short[] a = new short[1];
    a[0] = (short)(Index[0] & 65535 & 65535);
    // Index is handed to the base read through a one-element copy and written back afterwards;
    // decoding then works only on FData.
    super.read(Buf, a);
    Index[0] = (short)(a[0] & 65535 & 65535);

    byte[] data = this.FData;
    int Size = 0;
    if (data != null) Size = data.length;
    // Fewer than 5 bytes can't hold the fixed fields. The method returns early, and every field
    // keeps its earlier value.
    if (Size < 5)
      return;

    this.FAlgorithm = ((byte)(this.FData[0] & 255 & 255));

    this.FFlags = ((byte)(this.FData[1] & 255 & 255));

    this.FIterations = ((short)(SBUtils.swapUInt16(this.FData, 2) & 65535));

    int Salt = (this.FData[4] & 255 & 255);
    if (Salt > Size - 5)
      Salt = Size - 5;
    byte[][] __temp4 = new byte[1][];
    system.fpc_initialize_array_dynarr(__temp4,0);
    __temp4[0] = this.FSalt;
    SBUtils.setLength(__temp4,Salt);
    this.FSalt = __temp4[0];
    SBUtils.sbMove(this.FData, 5, this.FSalt, 0, Salt);

    int I = (5 + Salt) & 65535;

    if (Size <= I)
      return;

    int Length = (this.FData[I] & 255 & 255);

    int N = (I + 1) & 65535;

    // The name length is clamped the same way, to the bytes left after its length byte.
    if (Length > Size - N)
      Length = Size - N;

    byte[][] __temp5 = new byte[1][];
    system.fpc_initialize_array_dynarr(__temp5,0);
    __temp5[0] = this.FNextOwnerName;
    SBUtils.setLength(__temp5,Length);
    this.FNextOwnerName = __temp5[0];
    SBUtils.sbMove(this.FData, N, this.FNextOwnerName, 0, Length);

    // Each bitmap block is a number byte BN and a length byte, followed by data copied into
    // FResources at offset BN * 32. The loop ends when no number or length byte remains.
    do
    {
      // The first pass starts right after the owner name, and later passes start after the
      // previous block's data.
      I = (N + Length) & 65535;

      byte[] a1 = this.FData;
      int h = 0;
      if (a1 != null) h = a1.length;
      if (h <= I)
        break;

      int BN = (this.FData[I] & 255 & 255);

      N = ((I + 1) & 65535);

      a1 = this.FData;
      h = 0;
      if (a1 != null) h = a1.length;
      if (h <= N)
        break;

      Length = (this.FData[N] & 255 & 255);

      N = ((N + 1) & 65535);

      if (Length > Size - N)
        Length = Size - N;

      if (Length > 0)
      {
        byte[][] __temp6 = new byte[1][];
        system.fpc_initialize_array_dynarr(__temp6,0);
        __temp6[0] = this.FResources;
        // FResources is resized so that it ends at this block's last copied byte, BN * 32 +
        // Length.
        SBUtils.setLength(__temp6,(BN << 5) + Length);
        this.FResources = __temp6[0];
        SBUtils.sbMove(this.FData, N, this.FResources, (BN << 5), Length);
      }      
    }
    while(true);
    return;
  }

  /**
   * Writes the fields in the order read decodes them and moves Index[0] past each write. Buffer[0]
   * must have room for calcRData bytes from Index[0].
   */
  protected void saveRData(byte[][] Buf, int[] Index)
  {
    // The nested-vars object holds I, BN, BlockSize, Index and Buffer, which storeBlockInfo reads
    // and advances.
    $SBDNSSECTypes$$_fpc_nestedvars$653 _fpc_nestedvars = new $SBDNSSECTypes$$_fpc_nestedvars$653();
    _fpc_nestedvars.$hiddenI = 0;
    _fpc_nestedvars.$hiddenBN = 0;
    _fpc_nestedvars.$hiddenBlockSize = 0;
    _fpc_nestedvars.$self = this;
    _fpc_nestedvars.Index = Index;
    _fpc_nestedvars.Buffer = Buf;

    _fpc_nestedvars.Buffer[0][_fpc_nestedvars.Index[0]] = ((byte)(_fpc_nestedvars.$self.FAlgorithm & 255 & 255));
    _fpc_nestedvars.Index[0] += 1;

    _fpc_nestedvars.Buffer[0][_fpc_nestedvars.Index[0]] = ((byte)(_fpc_nestedvars.$self.FFlags & 255 & 255));
    _fpc_nestedvars.Index[0] += 1;

    short w = (short)(_fpc_nestedvars.$self.FIterations & 65535 & 65535);

    // swapUInt16 takes the buffer and index through one-element arrays, and both are copied back
    // after the call.
    byte[][] __temp7 = new byte[1][];
    system.fpc_initialize_array_dynarr(__temp7,0);
    __temp7[0] = _fpc_nestedvars.Buffer[0];
    int[] __temp8 = new int[1];
    __temp8[0] =_fpc_nestedvars.Index[0];
    SBUtils.swapUInt16(w, __temp7, __temp8);
    _fpc_nestedvars.Buffer[0] = __temp7[0];
    _fpc_nestedvars.Index[0] = __temp8[0];

    byte[] a = _fpc_nestedvars.$self.FSalt;
    int h = 0;
    if (a != null) h = a.length;
    // BlockSize briefly holds the salt length here, and only its low 8 bits go into the length
    // byte.
    _fpc_nestedvars.BlockSize = h;
    _fpc_nestedvars.Buffer[0][_fpc_nestedvars.Index[0]] = ((byte)(_fpc_nestedvars.BlockSize & 255));
    _fpc_nestedvars.Index[0] += 1;
    if (_fpc_nestedvars.BlockSize > 0)
    {
      SBUtils.sbMove(_fpc_nestedvars.$self.FSalt, 0, _fpc_nestedvars.Buffer[0], _fpc_nestedvars.Index[0], _fpc_nestedvars.BlockSize);
      _fpc_nestedvars.Index[0] += _fpc_nestedvars.BlockSize;
    }    

    a = _fpc_nestedvars.$self.FNextOwnerName;
    h = 0;
    if (a != null) h = a.length;
    _fpc_nestedvars.BlockSize = h;
    _fpc_nestedvars.Buffer[0][_fpc_nestedvars.Index[0]] = ((byte)(_fpc_nestedvars.BlockSize & 255));
    _fpc_nestedvars.Index[0] += 1;
    if (_fpc_nestedvars.BlockSize > 0)
    {
      SBUtils.sbMove(_fpc_nestedvars.$self.FNextOwnerName, 0, _fpc_nestedvars.Buffer[0], _fpc_nestedvars.Index[0], _fpc_nestedvars.BlockSize);
      _fpc_nestedvars.Index[0] += _fpc_nestedvars.BlockSize;
    }    

    // Reset before the bitmap loop, which uses BlockSize as the used length of the current block.
    _fpc_nestedvars.BlockSize = 0;

    _fpc_nestedvars.I = 0;
    a = _fpc_nestedvars.$self.FResources;
    h = 0;
    if (a != null) h = a.length;
    while (h > _fpc_nestedvars.I)
    {
      if ((_fpc_nestedvars.BlockSize > 0) && ((_fpc_nestedvars.I & 31) == 0))
      {
        TElDNSNextSecure3Record.storeBlockInfo(_fpc_nestedvars);
        _fpc_nestedvars.BlockSize = 0;
      }      

      if ((_fpc_nestedvars.$self.FResources[_fpc_nestedvars.I] & 255 & 255) != 0)
        _fpc_nestedvars.BlockSize = ((_fpc_nestedvars.I & 31) + 1);

      _fpc_nestedvars.I += 1;
      a = _fpc_nestedvars.$self.FResources;
      h = 0;
      if (a != null) h = a.length;
    }

    if (_fpc_nestedvars.BlockSize > 0)
      TElDNSNextSecure3Record.storeBlockInfo(_fpc_nestedvars);
  }

  public final void setNextOwnerName(byte[] Value)
  {
    this.FNextOwnerName = SBUtils.cloneArray(Value);
  }

  public final void setOptOut(boolean Value)
  {
    if (!Value)
      this.FFlags = ((byte)(this.FFlags & 255 & 255 & 254 & 255));
     else
      this.FFlags = ((byte)(this.FFlags & 255 & 255 | 1 & 255));    
  }

  public final void setResourceByCode(short ResourceCode, boolean Value)
  {
    // Clearing a bit past the array returns without growing it. Setting one first grows FResources
    // to index + 1 bytes, then ORs in the Bits entry for code & 7; clearing ANDs with the NotBits
    // entry.
    int code = ResourceCode & 65535 & 65535;

    int index = code >>> 3 & 65535;

    byte[] a = this.FResources;
    int h = 0;
    if (a != null) h = a.length;
    if ((h <= index) && (!Value))
      return;      

    if (h <= index)
    {
      byte[][] __temp9 = new byte[1][];
      system.fpc_initialize_array_dynarr(__temp9,0);
      __temp9[0] = this.FResources;
      SBUtils.setLength(__temp9,index + 1);
      this.FResources = __temp9[0];
    }    

    if (!Value)
      this.FResources[index] = ((byte)(SBDNSSECTypes.NotBits[code & 7 & 65535] & 255 & 255 & (this.FResources[index] & 255 & 255) & 255));
     else
      this.FResources[index] = ((byte)((SBDNSSECTypes.Bits[code & 7 & 65535] & 255 & 255 | this.FResources[index] & 255 & 255) & 255));    
  }

  public final void setResourceByType(TSBDNSResourceType ResourceType, boolean Value)
  {
    this.setResourceByCode((short)(SBDNSSECUtils.resourceTypeToCode(ResourceType) & 65535), Value);
  }

  public final void setSalt(byte[] Value)
  {
    this.FSalt = SBUtils.cloneArray(Value);
  }

  public static TElDNSNextSecure3Record create(Class<? extends TElDNSNextSecure3Record> Self)
  {
    // Binds a CreateProc to create__fpcvirtualclassmethod__ on Self by name and parameter types,
    // copies that binding into result and calls it. Here that method returns a new
    // TElDNSNextSecure3Record.
    TElDNSNextSecure3Record.CreateProc result = new TElDNSNextSecure3Record.CreateProc();
    new TElDNSNextSecure3Record.CreateProc(Self, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(result);
    return result.invoke();
  }

  public static TElDNSNextSecure3Record create__fpcvirtualclassmethod__(Class<? extends TElDNSNextSecure3Record> Self)
  {
    TElDNSNextSecure3Record result;
    result = new TElDNSNextSecure3Record();

    return result;
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  public byte getAlgorithm()
  {
    return ((byte)(this.FAlgorithm & 255 & 255));
  }

  public byte getFlags()
  {
    return ((byte)(this.FFlags & 255 & 255));
  }

  public short getIterations()
  {
    return ((short)(this.FIterations & 65535 & 65535));
  }

  public byte[] getNextOwnerName()
  {
    // Returns the stored array itself, while setNextOwnerName stores the result of cloneArray.
    return this.FNextOwnerName;
  }

  public byte[] getSalt()
  {
    return this.FSalt;
  }

  public void setAlgorithm(byte Value)
  {
    this.FAlgorithm = ((byte)(Value & 255 & 255));
  }

  public void setFlags(byte Value)
  {
    this.FFlags = ((byte)(Value & 255 & 255));
  }

  public void setIterations(short Value)
  {
    this.FIterations = ((short)(Value & 65535 & 65535));
  }

  /**
   * Wraps a method reference so that create can call create__fpcvirtualclassmethod__ and cast its
   * result.
   */
  private static final class CreateProc extends FpcBaseProcVarType
  {
    public CreateProc()
    {
    }
  
    public CreateProc(Object Data, String Name, Class[] ParamTypes)
    {
      super(Data, Name, ParamTypes);
    }
  
    public CreateProc(TMethod m)
    {
      super(m);
    }
  
    public final TElDNSNextSecure3Record invoke()
    {
      return (TElDNSNextSecure3Record)invokeObjectFunc(new Object[0]);
    }
  }
  
}
