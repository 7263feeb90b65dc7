package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Header of a tar entry as handed to TSBTarFileHeaderLoadedEvent; the units read no field of it.
 */
public final class TElTarFileHeader extends FpcBaseRecordType
{
  @Override
  public void fpcDeepCopy(FpcBaseRecordType dest)
  {
  }
}
