package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * A conversion table kept in the table registry.
 */
public final class TPlConversionTableRef extends FpcBaseRecordType
{
  public TPlConversionTable Value = new TPlConversionTable();

  @Override
  public void fpcDeepCopy(FpcBaseRecordType dest)
  {
    TPlConversionTableRef d = (TPlConversionTableRef) dest;
    Value.fpcDeepCopy(d.Value);
  }
}
