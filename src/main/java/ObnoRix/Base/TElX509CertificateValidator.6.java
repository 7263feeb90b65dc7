package ObnoRix.Base;

import java.util.Date;

public class TElX509CertificateValidator extends TSBBaseObject {
  protected ArrayList FOCSPClients;
  protected ArrayList FKnownOCSPResponses;
  protected boolean FPromoteLongOCSPResponses;

  /**
   * Checks cert against OCSP at validationMoment. A matching response already in
   * FKnownOCSPResponses is tried first. The OCSP responders named in the certificate are queried
   * only if no such response exists or it is not suitable. Results go out through validity[0],
   * revocationReason[0] and ocspFound.
   */
  protected final void performOCSPCheck(TElCustomCertStorage chainCerts,
                                        TElX509Certificate cert,
                                        TElX509Certificate issuerCert,
                                        Date validationMoment, ArrayList revocationLists,
                                        TSBCertificateValidity[] validity,
                                        int[] revocationReason,
                                        TSBBoolean ocspFound) {
    try {
      TSBBoolean responseSuitable = new TSBBoolean();
      byte[] ocspReply;

      TElOCSPServerResultWithReply ocspResponse = null;

      getDefaultLogger().certificateOCSPRevocationCheckBegin(cert, validationMoment);

      try {
        TSBBoolean.assign(false).fpcDeepCopy(ocspFound);
        TSBBoolean.assign(false).fpcDeepCopy(responseSuitable);
        ocspReply = SBUtils.emptyArray();

        boolean connectionTried = false;
        boolean validOCSPReceived = false;
        TElOCSPClient client = null;
        String responderURL = "";
        TElOCSPResponse ocspResp = null;
        try {
          ocspResp = findMatchingOCSP(cert, issuerCert, FKnownOCSPResponses, validationMoment);
          if (ocspResp != null) {
            getDefaultLogger().addLogEntry("Matching OCSP response found in local storage");
            TSBCertificateValidity[] innerValidity = new TSBCertificateValidity[1];
            innerValidity[0] = validity[0];
            int[] innerRevReason = new int[1];
            innerRevReason[0] = revocationReason[0];
            // checkOCSPResponse takes one-element arrays, so the current values are copied in and
            // the results copied back out.
            checkOCSPResponse(ocspResp, chainCerts, cert, issuerCert, validationMoment, revocationLists, responseSuitable, innerValidity, innerRevReason);
            validity[0] = innerValidity[0];
            revocationReason[0] = innerRevReason[0];
            // ocspFound is set even if the stored response turns out unsuitable.
            TSBBoolean.assign(true).fpcDeepCopy(ocspFound);
            triggerAfterOCSPResponseUse(cert, issuerCert, ocspResp);

            if (TSBBoolean.not(responseSuitable)) {
              getDefaultLogger().addLogEntry("...but it is not suitable for current validation");
              // Clearing ocspResp sends control to the online lookup below.
              ocspResp = null;
            }
          }

          if (ocspResp == null) {
            getDefaultLogger().addLogEntry("Getting OCSP status from online source(s), if they are specified in the certificate");
            // The count check matters because the do-while below runs its body once before testing
            // i < count.
            if (cert.getExtensions() != null &&
                (cert.getExtensions().getAuthorityInformationAccess() != null) &&
                ((cert.getExtensions().getIncluded() & 0x2000) != 0) &&
                (cert.getExtensions().getAuthorityInformationAccess().getCount() > 0)) {
              int count = cert.getExtensions().getAuthorityInformationAccess().getCount();
              int i = 0;
              do {
                TElAccessDescription aDescr = cert.getExtensions().getAuthorityInformationAccess().getAccessDescription(i);
                // Only OCSP access descriptions are used; other entries neither set ocspFound nor
                // count as a tried connection.
                if (SBUtils.compareContent(aDescr.getAccessMethod(), TByteArrayConst.assign_2(SBConstants.SB_OID_ACCESS_METHOD_OCSP))) {
                  TSBBoolean.assign(true).fpcDeepCopy(ocspFound);
                  responderURL = aDescr.getAccessLocation().getUniformResourceIdentifier();
                  getDefaultLogger().addLogEntry("OCSP responder found: " + responderURL);
                  TElOCSPClient ocspClient = getOCSPClient(responderURL);
                  try {
                    TElOCSPClient[] arrCl = new TElOCSPClient[1];
                    arrCl[0] = ocspClient;
                    // The handler may replace the client or null it out. A null client is
                    // reported, and the responder still counts as tried.
                    triggerBeforeOCSPClientUse(cert, issuerCert, responderURL, arrCl);
                    client = arrCl[0];
                    if (client == null) {
                      getDefaultLogger().addLogEntry("OCSP responder type disabled or not supported");
                      triggerOCSPError(cert, responderURL, client, 2002);
                    } else {
                      getDefaultLogger().addLogEntry("Retrieving OCSP response from " + responderURL);
                      client.setURL(responderURL);

                      TElMemoryCertStorage subjectCerts = new TElMemoryCertStorage();
                      try {
                        TElMemoryCertStorage issuerCerts = new TElMemoryCertStorage();
                        try {
                          subjectCerts.add(cert, false);
                          issuerCerts.add(issuerCert, false);

                          client.setCertStorage(subjectCerts);
                          client.setIssuerCertStorage(issuerCerts);

                          // kept when the request fails with an exception
                          int r = 79878;
                          short result = 0;

                          try {
                            ocspResponse = new TElOCSPServerResultWithReply();
                            try {
                              r = client.performRequest(ocspResponse);
                              result = ocspResponse.Result;
                              ocspReply = ocspResponse.Reply;
                            } finally {
                              // The response object is freed on every path; only r, result and the
                              // reply reference are used after this.
                              Object[] responseToFree = {ocspResponse};
                              SBUtils.freeAndNil(responseToFree);
                            }
                          } catch (Exception e) {
                            // An exception is rethrown only when the default handler asks for it;
                            // otherwise it is logged and the next responder is tried.
                            if (SBUtils.defaultExceptionHandler(e)) {
                              throw e;
                            }
                            getDefaultLogger().addLogEntry("Failed to retrieve OCSP response: " + e.getMessage());
                            triggerOCSPError(cert, responderURL, client, 2003);
                          }

                          // After a caught exception r keeps its nonzero start value, so the error
                          // branch below runs.
                          if ((r == 0) && (result == 0)) {
                            boolean stopChecking;
                            getDefaultLogger().addLogEntry("OCSP response received, checking the certificate against it");

                            ocspResp = new TElOCSPResponse();
                            try {
                              if (!FPromoteLongOCSPResponses) {
                                ocspResp.assign(client.getResponse());
                              } else {
                                // A null reply is loaded with length 0.
                                ocspResp.load(ocspReply, 0, (ocspReply != null) ? ocspReply.length : 0);
                              }

                              TSBCertificateValidity[] innerValidity = new TSBCertificateValidity[1];
                              innerValidity[0] = validity[0];
                              int[] innerRevReason = new int[1];
                              innerRevReason[0] = revocationReason[0];
                              checkOCSPResponse(ocspResp, chainCerts, cert, issuerCert, validationMoment, revocationLists, responseSuitable, innerValidity, innerRevReason);
                              validity[0] = innerValidity[0];
                              revocationReason[0] = innerRevReason[0];
                              if (TSBBoolean.not(responseSuitable)) {
                                triggerOCSPError(cert, responderURL, client, 2004);
                                if (getMandatoryOCSPCheck()) {
                                  validity[0] = TSBCertificateValidity.cvInvalid;
                                }

                                // Flags the reason for an unsuitable response; validity is forced
                                // to invalid only when the OCSP check is mandatory.
                                revocationReason[0] |= 0x100;
                              }

                              triggerAfterOCSPResponseUse(cert, issuerCert, ocspResp);

                              // Validity with ordinal 2 ends all checking. Any other result marks
                              // a usable response, and the remaining responders are still queried.
                              switch (validity[0].fpcOrdinal()) {
                                case 2:
                                  stopChecking = true;
                                  break;

                                default:
                                  stopChecking = false;
                                  validOCSPReceived = true;
                                  break;
                              }
                            } finally {
                              Object[] respToFree = {ocspResp};
                              SBUtils.freeAndNil(respToFree);
                            }

                            // no further responders are queried
                            if (stopChecking) {
                              // The return still runs every enclosing finally block: the storages
                              // are detached and freed, the client is added to FOCSPClients, the
                              // reply is released and the end of the check is logged.
                              return;
                            }
                          } else {
                            getDefaultLogger().addLogEntry("Failed to retrieve OCSP response");
                            triggerOCSPError(cert, responderURL, client, 2003);
                          }
                        } finally {
                          // The client is kept in FOCSPClients, so it must not keep a reference to
                          // a storage freed on the next line.
                          client.setIssuerCertStorage(null);
                          Object[] issuerCertsToFree = {issuerCerts};
                          SBUtils.freeAndNil(issuerCertsToFree);
                        }
                      } finally {
                        client.setCertStorage(null);
                        Object[] subjectCertsToFree = {subjectCerts};
                        SBUtils.freeAndNil(subjectCertsToFree);
                      }
                    }
                  } finally {
                    if (ocspClient != null) {
                      // The original client from getOCSPClient is kept, not one substituted by the
                      // handler, even when an exception is propagating.
                      FOCSPClients.add_2(ocspClient);
                    }
                  }
                  connectionTried = true;
                }
                i++;
              } while (i < count);
            }
            // responderURL and client here refer to the last OCSP responder tried.
            if (connectionTried && !validOCSPReceived) {
              getDefaultLogger().addLogEntry("Failed to obtain an appropriate OCSP response from any of the sources");
              triggerOCSPError(cert, responderURL, client, 2004);
              revocationReason[0] |= 0x100;
              if (getMandatoryOCSPCheck()) {
                validity[0] = TSBCertificateValidity.cvInvalid;
              }
            }
          }
        } finally {
          byte[][] ocspReplyToWipe = new byte[1][];
          ocspReplyToWipe[0] = ocspReply;
          SBUtils.releaseArray(ocspReplyToWipe);
        }
      } finally {
        // Logged on every exit, including exceptions, with the final output values.
        getDefaultLogger().certificateOCSPRevocationCheckEnd(cert, validity[0], revocationReason[0], TSBBoolean.assign(ocspFound));
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  /**
   * Copies the first validation result of each interim cached certificate into the global
   * certificate cache. The global write lock is taken before the interim read lock and released
   * after it.
   */
  protected final void persistentiateInterimCache(TElCacheCertStorage interimCache) {
    TElCacheCertStorage perminantCache = SBCertValidator.getCertificateCache();

    perminantCache.beginWrite();
    try {
      interimCache.beginRead();
      try {
        for (int i = 0, ub = interimCache.getCount() - 1; i <= ub; i++) {
          TElX509CachedCertificate interimCachedCert = (TElX509CachedCertificate) interimCache.getCertificate(i);
          // Certificates with no validation result are skipped; only result 0 is ever carried
          // over.
          if (interimCachedCert.getValidationResultCount() < 1) {
            continue;
          }

          int idx = perminantCache.indexOf(interimCachedCert);
          if (idx < 0) {
            // there is no matching certificate there...
            // add the whole cached certificate
            perminantCache.add(interimCachedCert, interimCachedCert.getValidationResults(0).getLastValidatedTime(),
                                          interimCachedCert.getValidationResults(0).getValidity(), interimCachedCert.getValidationResults(0).getReason(), this);
          } else {
            TElX509CachedCertificate cc = (TElX509CachedCertificate) perminantCache.getCertificate(idx);
            TElX509CertificateValidationResult cvr = new TElX509CertificateValidationResult(this);
            cvr.setLastValidatedTime(interimCachedCert.getValidationResults(0).getLastValidatedTime());
            cvr.setValidity(interimCachedCert.getValidationResults(0).getValidity());
            cvr.setReason(interimCachedCert.getValidationResults(0).getReason());

            // A negative index means the result was not taken by cc, so it is freed here;
            // otherwise cc holds it.
            if (cc.addValidationResult(cvr) < 0) {
              Object[] cvrToFree = {cvr};
              SBUtils.freeAndNil(cvrToFree);
            }
          }
        }
      } finally {
        interimCache.endRead();
      }
    } finally {
      perminantCache.endWrite();
    }
  }

}
