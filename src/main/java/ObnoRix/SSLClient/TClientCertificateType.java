package ObnoRix.SSLClient;

/**
 * TLS client certificate type requested by the server.
 */
public enum TClientCertificateType
{
  cctRSASign, cctDSSSign, cctRSAFixedDH, cctDSSFixedDH, cctECDSASign, cctRSAFixedECDH,
  cctECDSAFixedECDH;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TClientCertificateType fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
