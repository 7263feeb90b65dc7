package ObnoRix.SSLCommon;

import org.freepascal.rtl.TObject;

/** TElSSLServerName: one entry of the server_name extension (RFC 6066): its type and the name. */
public class TElSSLServerName extends TObject
{
  protected TSBSSLServerNameType FNameType = TSBSSLServerNameType.ntHostName;
  protected String FName = "";

  public TSBSSLServerNameType getNameType()
  {
    return FNameType;
  }

  public void setNameType(TSBSSLServerNameType value)
  {
    FNameType = value;
  }

  public String getName()
  {
    return FName;
  }

  public void setName(String value)
  {
    FName = value;
  }
}
