package ObnoRix.Base;

/** TElMemoryCRLStorage: a CRL storage kept in memory. */
public class TElMemoryCRLStorage extends TElCustomCRLStorage
{
  public int indexOf(TElAbstractCRL crl)
  {
    return FCRLs.indexOf(crl);
  }

  public void clear()
  {
    FCRLs.clear();
  }
}
