package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/** A tar entry's header: the base (v7) part and the UStar extension. */
public final class TElTarEntryLow extends FpcBaseRecordType
{
  public TElBaseTarHeaderLow Base = new TElBaseTarHeaderLow();
  public TElUStarTarHeaderLow UStar = new TElUStarTarHeaderLow();

  public void fpcDeepCopy(FpcBaseRecordType dest)
  {
    TElTarEntryLow d = (TElTarEntryLow) dest;
    Base.fpcDeepCopy(d.Base);
    UStar.fpcDeepCopy(d.UStar);
  }
}
