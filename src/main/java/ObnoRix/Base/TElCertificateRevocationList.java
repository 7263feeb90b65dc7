package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElCertificateRevocationList: the standard (parsed) CRL object made by the CRL factory. */
public class TElCertificateRevocationList extends TElAbstractCRL
{
  public TElCertificateRevocationList(TObject owner)
  {
    super(owner);
  }
}
