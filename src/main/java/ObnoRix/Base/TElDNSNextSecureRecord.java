/*
 * Holds a DNS resource record tagged dnsNextSecure, made of a next domain name string and a type
 * bitmap kept as a flat byte array, with the bit for a type code in byte code >>> 3. read decodes
 * the name with readDomainName and then the bitmap blocks from FData. saveRData writes the name
 * with writeDomainName and then the bitmap in 32-byte blocks, and calcRData counts the name as its
 * length plus 2 and the blocks exactly as saveRData writes them. Each block runs from its start
 * through its last nonzero byte, and saveBlockData writes one block from state shared through the
 * nested-vars object.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDNSNextSecureRecord extends TElDNSResourceRecord {
  protected String FNextDomainName;
  protected byte[] FResources;

  static
  {
    fpc_init_typed_consts_helper();
  }
  
  public static final void saveBlockData($SBDNSSECTypes$$_fpc_nestedvars$578 _fpc_nestedvars) {
    _fpc_nestedvars.Buffer[0][_fpc_nestedvars.Index[0]] = ((byte)(_fpc_nestedvars.I / 32 & 255));
    _fpc_nestedvars.Index[0] += 1;

    // First is the block's start and Last its last nonzero byte, so leading zeros are kept and
    // trailing zeros are dropped.
    int GroupLen = _fpc_nestedvars.Last - _fpc_nestedvars.First + 1;

    _fpc_nestedvars.Buffer[0][_fpc_nestedvars.Index[0]] = ((byte)(GroupLen & 255));
    _fpc_nestedvars.Index[0] += 1;

    SBUtils.sbMove(_fpc_nestedvars.$self.FResources, _fpc_nestedvars.First, _fpc_nestedvars.Buffer[0], _fpc_nestedvars.Index[0], GroupLen);
    _fpc_nestedvars.Index[0] += GroupLen;
  }
  
  /**
   * Starts with an empty name and a length-0 bitmap, and tags the record as dnsNextSecure.
   */
  public TElDNSNextSecureRecord()
  {
    this.FNextDomainName = SBStrUtils.EmptyString;

    byte[][] __temp1 = new byte[1][];
    system.fpc_initialize_array_dynarr(__temp1,0);
    __temp1[0] = this.FResources;
    SBUtils.setLength(__temp1,0);
    this.FResources = __temp1[0];

    setResourceType(TSBDNSResourceType.dnsNextSecure);
  }

  public void assign(TElDNSResourceRecord Source)
  {
    super.assign(Source);
    
    if (Source instanceof TElDNSNextSecureRecord)
    {
      TElDNSNextSecureRecord _TElDNSNextSecureRecord = (TElDNSNextSecureRecord)Source;

      this.FNextDomainName = _TElDNSNextSecureRecord.FNextDomainName;
      this.FResources = SBUtils.cloneArray(_TElDNSNextSecureRecord.FResources);
    }
  }

  protected int calcRData()
  {
    int result = 0;

    String s = this.FNextDomainName;
    int h = 0;
    if (s == null) h = 0;
    else h = s.length();
    result = (result + h);

    // The name is counted as its character count plus 2 bytes.
    result = (result + 2);

    byte[] a = this.FResources;
    h = 0;
    if (a != null) h = a.length;
    if (h != 0)
    {
      int GroupFirst = 0;
      // GroupLast starts below GroupFirst, so a block counts only once a nonzero byte moves
      // GroupLast up to it.
      int GroupLast = -1;
      int Count = 0;

      a = this.FResources;
      h = 0;
      if (a != null) h = a.length;
      for (int I = 0,_stop=h - 1; I <= _stop; I++)
      {
        if ((this.FResources[I] & 255 & 255) != 0)
          GroupLast = I;

        // the group counter restarts at every 32-byte boundary
        Count = Count + 1;
        if (Count == 32)
        {
          // Example: a 40-byte FResources with nonzero bytes at 3 and 35 adds 2 + 4 for block 0 at
          // I = 31, then 2 + (35 - 32 + 1) = 6 for block 1 after the loop, giving 12 bitmap bytes.
          if (GroupFirst <= GroupLast)
          {
            result = (result + 2);
            result = (result + (GroupLast - GroupFirst + 1));
          }

          GroupFirst = I + 1;
          // Setting GroupLast one below the new GroupFirst marks the next block as empty until a
          // nonzero byte appears.
          GroupLast = I;
          Count = 0;
        }        
      }

      // Counts the last block, which may be shorter than 32 bytes.
      if (GroupFirst <= GroupLast)
      {
        result = (result + 2);
        result = (result + (GroupLast - GroupFirst + 1));
      }      
    }    

    return result;
  }

  public final boolean getResourceByCode(short ResourceCode)
  {
    boolean result = false;

    int code = ResourceCode & 65535 & 65535;

    // Same lookup as setResourceByCode uses: byte code >>> 3, with the Bits entry for code & 7
    // chosen as the mask. A code past the array gives false.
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
    super.read(Buf, a);
    Index[0] = (short)(a[0] & 65535 & 65535);

    short[] Tmp = new short[1];
    // Parsing starts at offset 0 of FData, and readDomainName leaves in Tmp the offset just past
    // the name, where the bitmap blocks begin.
    Tmp[0] = (short)0;

    String name = SBDNSSECUtils.readDomainName(this.FData, Tmp);

    int index = Tmp[0] & 65535 & 65535;

    this.FNextDomainName = name;

    byte[] data = this.FData;
    int p = -1;
    if (data != null) p = data.length - 1;
    // Each block is a number byte, a length byte, then data copied into FResources at offset
    // number * 32. The loop stops when a header byte or the block data would start past the end.
    while (index <= p)
    {
      int BlockIdx = this.FData[index] & 255 & 255;

      index = (index + 1) & 65535;

      if (index > p)
        break;

      int BlockLen = this.FData[index] & 255 & 255;

      index = (index + 1) & 65535;

      // A header with no data after it ends parsing.
      if (index > p)
        break;

      // A zero-length block only uses up its two header bytes.
      if (BlockLen <= 0)
        continue;

      // The block is cut to the bytes left. For example, BlockLen 10 with 4 bytes left copies 4
      // and ends the loop.
      int BlockSize = (int)SBUtils.min((long)BlockLen, (long)(p - index + 1)) & 255;

      byte[][] __temp2 = new byte[1][];
      system.fpc_initialize_array_dynarr(__temp2,0);
      __temp2[0] = this.FResources;
      // FResources is resized so that it ends at BlockIdx * 32 + BlockSize.
      SBUtils.setLength(__temp2,(BlockIdx << 5) + BlockSize);
      this.FResources = __temp2[0];
      SBUtils.sbMove(this.FData, index, this.FResources, (BlockIdx << 5), BlockSize);
      index = (index + BlockSize) & 65535;
    }
  }

  protected void saveRData(byte[][] Buf, int[] Index)
  {
    // Moves Index[0] past each write. Buffer[0] must have room for calcRData bytes from Index[0].
    $SBDNSSECTypes$$_fpc_nestedvars$578 _fpc_nestedvars = new $SBDNSSECTypes$$_fpc_nestedvars$578();
    _fpc_nestedvars.$hiddenI = 0;
    _fpc_nestedvars.$hiddenFirst = 0;
    _fpc_nestedvars.$hiddenLast = 0;
    _fpc_nestedvars.$self = this;
    _fpc_nestedvars.Index = Index;
    _fpc_nestedvars.Buffer = Buf;

    // writeDomainName takes the buffer and index through one-element arrays, and both are copied
    // back after the call.
    byte[][] __temp3 = new byte[1][];
    system.fpc_initialize_array_dynarr(__temp3,0);
    __temp3[0] = _fpc_nestedvars.Buffer[0];
    int[] __temp4 = new int[1];
    __temp4[0] =_fpc_nestedvars.Index[0];
    SBDNSSECUtils.writeDomainName(_fpc_nestedvars.$self.FNextDomainName, __temp3, __temp4);
    _fpc_nestedvars.Buffer[0] = __temp3[0];
    _fpc_nestedvars.Index[0] = __temp4[0];

    byte[] a = _fpc_nestedvars.$self.FResources;
    int h = 0;
    if (a != null) h = a.length;
    // The do-while reads FResources[0] before any bound check, so it must run only for a non-empty
    // array.
    if (h != 0)
    {
      _fpc_nestedvars.First = 0;
      _fpc_nestedvars.Last = -1;

      a = _fpc_nestedvars.$self.FResources;
      h = 0;
      if (a != null) h = a.length;
      int stop = h - 1;
      int Count = 0;
      // I stays at the last index after the loop; saveBlockData uses it for the block number
      _fpc_nestedvars.I = -1;
      do
      {
        _fpc_nestedvars.I += 1;

        if ((_fpc_nestedvars.$self.FResources[_fpc_nestedvars.I] & 255 & 255) != 0)
          _fpc_nestedvars.Last = _fpc_nestedvars.I;

        // Count reaches 32 on the last index of each block. The block is written there if First <=
        // Last, and First and Last are then reset for the next block.
        Count = Count + 1;
        if (Count == 32)
        {
          if (_fpc_nestedvars.First <= _fpc_nestedvars.Last)
            TElDNSNextSecureRecord.saveBlockData(_fpc_nestedvars);

          _fpc_nestedvars.First = _fpc_nestedvars.I + 1;
          _fpc_nestedvars.Last = _fpc_nestedvars.I;
          Count = 0;
        }        
      }
      while (stop > _fpc_nestedvars.I);

      // Writes the final block, which may be shorter than 32 bytes.
      if (_fpc_nestedvars.First <= _fpc_nestedvars.Last)
        TElDNSNextSecureRecord.saveBlockData(_fpc_nestedvars);
    }    
  }

  public final void setResourceByCode(short ResourceCode, boolean Value)
  {
    int code = ResourceCode & 65535 & 65535;

    int index = code >>> 3 & 65535;

    byte[] a = this.FResources;
    int h = 0;
    if (a != null) h = a.length;
    if ((h <= index) && (!Value))
      return;      

    if (h <= index)
    {
      byte[][] __temp5 = new byte[1][];
      system.fpc_initialize_array_dynarr(__temp5,0);
      __temp5[0] = this.FResources;
      SBUtils.setLength(__temp5,index + 1);
      this.FResources = __temp5[0];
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

  public static TElDNSNextSecureRecord create(Class<? extends TElDNSNextSecureRecord> Self)
  {
    // Binds a CreateProc to create__fpcvirtualclassmethod__ on Self by name and parameter types,
    // copies that binding into result and calls it. Here that method returns a new
    // TElDNSNextSecureRecord.
    TElDNSNextSecureRecord.CreateProc result = new TElDNSNextSecureRecord.CreateProc();
    new TElDNSNextSecureRecord.CreateProc(Self, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(result);
    return result.invoke();
  }

  public static TElDNSNextSecureRecord create__fpcvirtualclassmethod__(Class<? extends TElDNSNextSecureRecord> Self)
  {
    TElDNSNextSecureRecord result;
    result = new TElDNSNextSecureRecord();

    return result;
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  public String getNextDomainName()
  {
    return this.FNextDomainName;
  }

  public void setNextDomainName(String Value)
  {
    // Stores Value as given, and saveRData passes it to writeDomainName.
    this.FNextDomainName = Value;
  }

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
  
    public final TElDNSNextSecureRecord invoke()
    {
      return (TElDNSNextSecureRecord)invokeObjectFunc(new Object[0]);
    }
  }
  
}
