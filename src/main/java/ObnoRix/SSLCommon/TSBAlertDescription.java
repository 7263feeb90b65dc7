package ObnoRix.SSLCommon;

/**
 * TLS alert descriptions. Ordinals 0..23 are the SSL 3.0/TLS 1.0 alerts in code order, 24..31 the
 * later ones; SBSSLCommon.convertAlertDescriptionToErrorCode keys on these ordinals.
 */
public enum TSBAlertDescription
{
  adCloseNotify, adUnexpectedMessage, adBadRecordMac, adDecryptionFailed, adRecordOverflow,
  adDecompressionFailure, adHandshakeFailure, adNoCertificate, adBadCertificate,
  adUnsupportedCertificate, adCertificateRevoked, adCertificateExpired, adCertificateUnknown,
  adIllegalParameter, adUnknownCa, adAccessDenied, adDecodeError, adDecryptError,
  adExportRestriction, adProtocolVersion, adInsufficientSecurity, adInternalError, adUserCanceled,
  adNoRenegotiation, adUnsupportedExtension, adCertificateUnobtainable, adUnrecognizedName,
  adBadCertificateStatusResponse, adBadCertificateHashValue, adUnknownPSKIdentity,
  adInappropriateFallback, adNoApplicationProtocol;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TSBAlertDescription fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
