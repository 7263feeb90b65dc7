package ObnoRix.SSLCommon;

/**
 * Something that holds certificate type handlers (an SSL client or server).
 */
public interface IElSSLCertificateHandlerContainer
{
  void addCertTypeHandler(TElSSLCertificateTypeHandler aHandler);

  void removeCertTypeHandler(TElSSLCertificateTypeHandler aHandler);

  TElSSLCertificateTypeHandler getCertTypeHandler(TElSSLCertificateType aValue);
}
