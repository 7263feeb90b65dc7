package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElAccessDescription: one entry of the authority information access extension (access method OID and location). */
public class TElAccessDescription extends TObject
{
  protected byte[] FAccessMethod = new byte[0];
  protected final TElGeneralName FAccessLocation = new TElGeneralName();

  public byte[] getAccessMethod()
  {
    return FAccessMethod;
  }

  public TElGeneralName getAccessLocation()
  {
    return FAccessLocation;
  }
}
