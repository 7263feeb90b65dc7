package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * A constant byte array (OIDs, property names, PEM lines). Reading one as a byte array gives a
 * copy, so callers cannot change the constant.
 */
public final class TByteArrayConst extends FpcBaseRecordType
{
  public byte[] Data;

  public static TByteArrayConst assign(byte[] value)
  {
    TByteArrayConst result = new TByteArrayConst();
    result.Data = value == null ? new byte[0] : value.clone();
    return result;
  }

  public static byte[] assign(TByteArrayConst value)
  {
    return value.Data == null ? new byte[0] : value.Data.clone();
  }

  public static byte[] assign_2(TByteArrayConst value)
  {
    return assign(value);
  }

  @Override
  public void fpcDeepCopy(FpcBaseRecordType dest)
  {
    ((TByteArrayConst) dest).Data = Data;
  }
}
