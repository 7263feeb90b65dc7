package ObnoRix.Base;

/**
 * GeneralName choices: 0 RFC 822 name, 1 DNS name, 2 directory name, 3 EDI party name, 4 URI,
 * 5 IP address.
 */
public enum TSBGeneralName
{
  gnRFC822Name, gnDNSName, gnDirectoryName, gnEdiPartyName, gnUniformResourceIdentifier,
  gnIPAddress, gnRegisteredID, gnOtherName, gnUnknown;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TSBGeneralName fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
