package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Entry of the zlib unit's pointer table; the unit reads no field of it.
 */
public final class ptr_table_s extends FpcBaseRecordType
{
  @Override
  public void fpcDeepCopy(FpcBaseRecordType dest)
  {
  }
}
