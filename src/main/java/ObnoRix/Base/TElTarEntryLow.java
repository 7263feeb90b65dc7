package ObnoRix.Base;

/** A tar entry's header: the base (v7) part and the UStar extension. */
public final class TElTarEntryLow
{
  public TElBaseTarHeaderLow Base = new TElBaseTarHeaderLow();
  public TElUStarTarHeaderLow UStar = new TElUStarTarHeaderLow();
}
