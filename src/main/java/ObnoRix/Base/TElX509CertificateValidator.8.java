package ObnoRix.Base;

import java.util.Date;
import org.freepascal.rtl.system;

/**
 * Each event fires only when a handler is attached (method.code non-null).
 * FIgnoreRevocationKeyUsage turns off the key usage checks on CRL and OCSP signers.
 */
public class TElX509CertificateValidator extends TSBBaseObject {
  protected TSBCRLRetrievedEvent FOnCRLRetrieved = new TSBCRLRetrievedEvent();
  protected TSBCRLNeededEvent FOnCRLNeeded = new TSBCRLNeededEvent();
  protected TSBOCSPResponseSignerValidEvent FOnOCSPResponseSignerValid = new TSBOCSPResponseSignerValidEvent();
  protected TSBCertificateValidatorOCSPErrorEvent FOnOCSPError = new TSBCertificateValidatorOCSPErrorEvent();
  protected TSBCertificateFoundInCacheEvent FOnCertificateFoundInCache = new TSBCertificateFoundInCacheEvent();
  protected boolean FIgnoreRevocationKeyUsage;

  protected void triggerCRLNeeded(final TElX509Certificate Certificate,
      final TElX509Certificate CACertificate, TElCustomCRLStorage[] CRLStorage) {
    // With no handler, CRLStorage[0] keeps what the caller put there.
    if (FOnCRLNeeded.method.code != null) {
      CRLStorage[0] = FOnCRLNeeded.invoke(this, Certificate, CACertificate);
    }
  }

  protected void triggerCRLRetrieved(final TElX509Certificate Certificate,
      final TElX509Certificate CACertificate, TSBGeneralName lDPName,
      final String selectedCDP, final TElAbstractCRL CRL) {
    if (FOnCRLRetrieved.method.code != null) {
      FOnCRLRetrieved.invoke(this, Certificate, CACertificate, lDPName,
          selectedCDP, CRL);
    }
  }

  /**
   * With no handler attached this returns true; otherwise it returns the negation of Accepted, so
   * a handler that sets Accepted makes it return false.
   */
  protected boolean triggerCertificateFoundInCache(TElX509Certificate Certificate,
      TSBCertificateValidity Validity, int Reason) {
    TSBBoolean Accepted = new TSBBoolean();
    boolean Result;
    Result = false;
    // Accepted starts false, so a handler that leaves it alone counts as not accepting.
    TSBBoolean.assign(false).fpcDeepCopy(Accepted);
    if (FOnCertificateFoundInCache.method.code == null) {
      return true;
    }
    FOnCertificateFoundInCache.invoke(this, Certificate, Validity, Reason,
        Accepted);
    Result = !TSBBoolean.assign(Accepted);
    return Result;
  }

  protected void triggerOCSPError(TElX509Certificate Certificate,
      final String responderURL, final TElOCSPClient oCSPClient, int errorCode) {
    if (FOnOCSPError.method.code != null) {
      FOnOCSPError.invoke(this, Certificate, responderURL, oCSPClient, errorCode);
    }
  }

  protected void triggerOCSPResponseSignerValid(final TElX509Certificate Certificate,
      final TElX509Certificate IssuerCertificate, final TElOCSPResponse OCSPResponse,
      final TElX509Certificate SignerCertificate, TSBBoolean Accepted) {
    if (FOnOCSPResponseSignerValid.method.code != null) {
      FOnOCSPResponseSignerValid.invoke(this, Certificate, IssuerCertificate,
          OCSPResponse, SignerCertificate, Accepted);
    }
  }

  public final void validate(final TElX509Certificate Certificate,
      TElX509CertificateValidateResult Result) {
    // Uses no extra storage, offlineMode false and the current time.
    validate(Certificate, null, false, new Date(), Result);
  }

  protected final boolean validateCRL(final TElCustomCertStorage CertStorage,
      TElAbstractCRL CRL, final Date ValidationTime, final ArrayList InnerStack,
      int[] Reason) {
    TElX509Certificate CACert = null;
    TSBBoolean SkipChainValidation = new TSBBoolean();
    TSBCertificateValidity SignatureIssuerValidity = TSBCertificateValidity.cvOk;
    TSBCertificateValidity IntermediateResult = TSBCertificateValidity.cvOk;
    boolean Result = false;
    getDefaultLogger().crlValidationBegin(CRL, ValidationTime);
    try {
      TSBBoolean.assign(false).fpcDeepCopy(SkipChainValidation);
      IntermediateResult = TSBCertificateValidity.cvInvalid;

      // A CRL that is already in the validation stack is not validated again
      if (crlPresentInStack(CRL, InnerStack)) {
        IntermediateResult = TSBCertificateValidity.cvChainUnvalidated;
        Reason[0] += 0x2000;
        Result = false;
        return Result;
      }
      // The CRL is pushed only after the repeat check, so the early return above leaves the stack
      // untouched. The finally below pops it on every later exit, including exceptions, so the
      // stack holds only the chain being walked.
      InnerStack.add_2(CRL);

      try {
        // Without the 0x1 extension bit, the signer is searched by issuer name with an empty key
        // identifier.
        if ((CRL.getExtensions().getIncluded() & 0x1) != 0x1) {
          CACert = findSignerCertificate(CertStorage, CRL.getIssuer(),
              SBUtils.emptyArray(), SkipChainValidation);
        } else {
          CACert = findSignerCertificate(CertStorage, CRL.getIssuer(), CRL
              .getExtensions().getAuthorityKeyIdentifier().getKeyIdentifier(),
              SkipChainValidation);
        }

        if (CACert == null) {
          getDefaultLogger().addLogEntry(
              "CRL signing certificate was not found");
          Result = false;
        } else {
          if (CRL.validate(CACert) != 0) {
            getDefaultLogger().addLogEntry("Failed to validate CRL signature");
            Result = false;
          } else {
            // SkipChainValidation comes from findSignerCertificate. When it is set, the CRL is
            // accepted on its signature alone, without chain or KeyUsage checks.
            if (!TSBBoolean.not(SkipChainValidation)) {
              getDefaultLogger().addLogEntry(
                  "CRL signer is trusted, no further validation is needed");
              Result = true;
            } else {
              // A signer already on the stack is taken as valid, which stops the recursion from
              // cycling.
              if (!certificatePresentInStack(CACert, InnerStack)) {
                getDefaultLogger().addLogEntry(
                    "Validating CRL signer chain");
                SignatureIssuerValidity = TSBCertificateValidity.cvInvalid;
                TSBCertificateValidity[] Validity = { SignatureIssuerValidity };
                // The signer chain is checked as of the CRL's thisUpdate, not ValidationTime.
                this
                    .internalValidate(CACert, CertStorage, false,
                        CRL.getThisUpdate(), InnerStack,
                        Validity, Reason);
                SignatureIssuerValidity = Validity[0];
              } else {
                getDefaultLogger()
                    .addLogEntry(
                        "CRL signing certificate is already present in the validation stack, so performing no further validation");
                SignatureIssuerValidity = TSBCertificateValidity.cvOk;
              }

              // Only ordinal 0 counts as success; any other validity leaves Result false.
              if (SignatureIssuerValidity.fpcOrdinal() == 0) {
                Result = true;

                // Verify Key indicators for CA Cert
                getDefaultLogger()
                    .addLogEntry(
                        "CRL validated successfully, just performing a couple of further policy checks");
                // Check KeyUsage in CA certificate
                if ((CACert.getExtensions().getIncluded() & 0x4) == 0x4) {
                  // CRLSign is required only when the 0x4 extension is present. It passes with no
                  // key usage extension or with FIgnoreRevocationKeyUsage set.
                  if (!(CACert.getExtensions().getKeyUsage().getCRLSign())
                      && !FIgnoreRevocationKeyUsage) {
                    IntermediateResult = TSBCertificateValidity.cvInvalid;
                    Reason[0] |= 0x400;
                    Result = false;
                  }
                }

                if (!Result) {
                  getDefaultLogger().addLogEntry("Policy checks failed");
                }
              }
            }
          }
        }
      } finally {
        InnerStack.remove(CRL);
      }
    } finally {
      // Runs on every exit, including the early return for a repeated CRL, so each
      // crlValidationBegin gets a matching end entry.
      getDefaultLogger().crlValidationEnd(CRL, Result, Reason[0]);
    }
    return Result;
  }

  public final void validateForSMIME(final TElX509Certificate Certificate,
      final String EmailAddress, final TElCustomCertStorage CertStorage,
      boolean offlineMode, final Date validationTime,
      TElX509CertificateValidateResult Result) {
    TSBBoolean Accepted = new TSBBoolean();
    String NormalizedEmailAddress;
    boolean EmailMatches;
    boolean CheckPerformed;
    // Each failed check below ORs a bit into Reason. It stops only when the after-validation
    // handler leaves Accepted unset.
    Result.Validity = TSBCertificateValidity.cvOk;
    Result.Reason = 0;

    if (getUseSystemStorages()) {
      initializeAndroidStorages();
    }

    NormalizedEmailAddress = SBStrUtils.stringToLower(SBStrUtils
        .stringTrim(EmailAddress));

    // Check if certificate is trusted.
    if (checkIfTrusted(Certificate)) {
      // A trusted certificate skips the email and key usage checks.
      validate(Certificate, CertStorage, offlineMode, validationTime, Result);
      return;
    }

    // Check email address
    if ((NormalizedEmailAddress == null ? 0 : NormalizedEmailAddress.length()) != 0
        && (Certificate.getExtensions().getIncluded() & 0x40) == 0x40) {
      // The address is compared only when one was given and the 0x40 extension is present.
      // Otherwise, or when the SAN is empty, it counts as matching.
      TElAlternativeNameExtension SAN = Certificate.getExtensions()
          .getSubjectAlternativeName();

      if (SAN.getContent().getCount() > 0) {
        int I = 0;
        EmailMatches = true;
        while (true) {
          I = SAN.getContent().findNameByType(TSBGeneralName.gnRFC822Name, I);
          if (I != -1) {
            if ((system.fpc_unicodestr_compare_equal(SBStrUtils
                .stringToLower(SBStrUtils.stringTrim(SAN.getContent()
                    .getName(I).getRFC822Name())), NormalizedEmailAddress)) == 0) {
              EmailMatches = true;
              break;
            }
            I++;
            EmailMatches = false;
          }
          if (I == -1) {
            break;
          }
        }
      } else {
        EmailMatches = true;
      }
    } else {
      EmailMatches = true;
    }

    // Key usages are only checked when the email address matches
    if (EmailMatches) {
      CheckPerformed = false;
      // Check digital signature and nonrepudiation key usage
      if ((Certificate.getExtensions().getIncluded() & 0x4) == 0x4) {
        // Either digitalSignature or nonRepudiation is enough; with no key usage extension the
        // check passes.
        if (!(Certificate.getExtensions().getKeyUsage().getDigitalSignature())
            && !(Certificate.getExtensions().getKeyUsage().getNonRepudiation())) {
          CheckPerformed = true;
          Result.Validity = TSBCertificateValidity.cvInvalid;
          Result.Reason |= 0x400;
          TSBBoolean.assign(false).fpcDeepCopy(Accepted);
          TSBCertificateValidity[] ValidityRef = { Result.Validity };
          int[] ReasonRef = { Result.Reason };
          triggerAfterValidation(Certificate, null, ValidityRef, ReasonRef,
              Accepted);
          Result.Validity = ValidityRef[0];
          Result.Reason = ReasonRef[0];
          if (TSBBoolean.not(Accepted)) {
            return;
          }
        }
      }

      // Check SMIME extended key usage
      if (!CheckPerformed &&
          (Certificate.getExtensions().getIncluded() & 0x800) == 0x800) {
        // CheckPerformed skips this check once a key usage failure was accepted by the handler, so
        // at most one 0x400 failure is raised here.
        if (!(Certificate.getExtensions().getExtendedKeyUsage().getEmailProtection())) {
          Result.Validity = TSBCertificateValidity.cvInvalid;
          Result.Reason |= 0x400;
          TSBBoolean.assign(false).fpcDeepCopy(Accepted);
          TSBCertificateValidity[] ValidityRef = { Result.Validity };
          int[] ReasonRef = { Result.Reason };
          triggerAfterValidation(Certificate, null, ValidityRef, ReasonRef,
              Accepted);
          Result.Validity = ValidityRef[0];
          Result.Reason = ReasonRef[0];
          if (TSBBoolean.not(Accepted)) {
            return;
          }
        }
      }
    }

    if (!EmailMatches) {
      Result.Validity = TSBCertificateValidity.cvInvalid;
      // 0x200 marks an address mismatch; the key usage checks were not run in this case.
      Result.Reason |= 0x200;
      TSBBoolean.assign(false).fpcDeepCopy(Accepted);
      TSBCertificateValidity[] ValidityRef = { Result.Validity };
      int[] ReasonRef = { Result.Reason };
      triggerAfterValidation(Certificate, null, ValidityRef, ReasonRef,
          Accepted);
      Result.Validity = ValidityRef[0];
      Result.Reason = ReasonRef[0];
      if (TSBBoolean.not(Accepted)) {
        return;
      }
    }

    // Also reached after a handler accepted a failed check, in which case Result already holds
    // cvInvalid and its reason bits.
    validate(Certificate, CertStorage, offlineMode, validationTime, Result);
  }

  public final void validateForSSL(final TElX509Certificate Certificate,
      final String HostName, final String CipherSuite, TSBHostRole HostRole,
      final TElCustomCertStorage CertStorage, boolean offlineMode,
      final Date validationTime, TElX509CertificateValidateResult Result) {
    validateForSSL(Certificate, HostName, CipherSuite, HostRole, CertStorage,
        offlineMode, validationTime, false, Result);
  }

  public final void validateForTimestamping(final TElX509Certificate Certificate,
      final TElCustomCertStorage CertStorage, boolean offlineMode,
      final Date validationTime, TElX509CertificateValidateResult Result) {
    TSBBoolean Accepted = new TSBBoolean();
    Result.Validity = TSBCertificateValidity.cvOk;
    Result.Reason = 0;
    // Require digital signature or nonrepudiation key usage and time stamping
    // as the only extended key usage
    if ((Certificate.getExtensions().getIncluded() & 0x4) != 0x4
        || !(Certificate.getExtensions().getKeyUsage().getDigitalSignature())
            && !(Certificate.getExtensions().getKeyUsage().getNonRepudiation())
        || (Certificate.getExtensions().getIncluded() & 0x800) != 0x800
        || Certificate.getExtensions().getExtendedKeyUsage()
            .getTotalUsageCount() != 1
        || !(Certificate.getExtensions().getExtendedKeyUsage().getTimeStamping())) {
      // Passes only with key usage present (digitalSignature or nonRepudiation) and extended key
      // usage present with exactly one purpose, time stamping. An EKU listing time stamping and
      // email protection has a count of 2 and fails. The 0x4 and 0x800 tests come first, so an
      // extension is read only when present.
      Result.Validity = TSBCertificateValidity.cvInvalid;
      Result.Reason |= 0x400;
      TSBBoolean.assign(false).fpcDeepCopy(Accepted);
      TSBCertificateValidity[] ValidityRef = { Result.Validity };
      int[] ReasonRef = { Result.Reason };
      triggerAfterValidation(Certificate, null, ValidityRef, ReasonRef,
          Accepted);
      Result.Validity = ValidityRef[0];
      Result.Reason = ReasonRef[0];
      if (TSBBoolean.not(Accepted)) {
        return;
      }
    }

    validate(Certificate, CertStorage, offlineMode, validationTime, Result);
  }

  protected final boolean validateOCSP(final TElCustomCertStorage CertStorage,
      final TElX509Certificate Certificate,
      final TElX509Certificate IssuerCertificate,
      final TElOCSPResponse OCSPResponse, final Date ValidationTime,
      final ArrayList InnerStack, int[] Reason) {
    TElX509Certificate SignerCertificate;
    TSBBoolean SkipChainValidation = new TSBBoolean();
    TSBBoolean SkipKUCheck = new TSBBoolean();
    TSBCertificateValidity IntermediateResult = TSBCertificateValidity.cvOk;
    TSBCertificateValidity SignerValidationResult = TSBCertificateValidity.cvInvalid;
    boolean DedicatedSigner;
    byte[] CAKeyBlob;
    byte[] IssuerKeyBlob;
    boolean Result;

    // Defaults to the issuer, which is the signer when the response is not signed by a dedicated
    // certificate.
    SignerCertificate = IssuerCertificate;
    Result = false;

    TSBBoolean.assign(false).fpcDeepCopy(SkipKUCheck);
    TSBBoolean.assign(false).fpcDeepCopy(SkipChainValidation);
    CAKeyBlob = SBUtils.emptyArray();
    IssuerKeyBlob = SBUtils.emptyArray();

    // An OCSP response that is already in the validation stack is not validated again
    if (ocspResponsePresentInStack(OCSPResponse, InnerStack)) {
      IntermediateResult = TSBCertificateValidity.cvChainUnvalidated;
      Reason[0] += 0x2000;
      Result = false;
      return Result;
    }

    // Pushed only after the repeat check, so the early return above needs no pop. The finally pops
    // it on every later exit, including the early return after a failed signer chain.
    InnerStack.add_2(OCSPResponse);
    try {
      DedicatedSigner = !(OCSPResponse.isSignerCertificate(IssuerCertificate));
      Result = true;
      if (DedicatedSigner) {
        getDefaultLogger().addLogEntry(
            "OCSP response is signed with a dedicated certificate");
        SignerCertificate = OCSPResponse.getSignerCertificate();
        // Check whether the signer certificate is related to the issuer certificate
        if (SignerCertificate != null) {
          boolean KeyMatches;
          boolean KeyIDMatches;
          TSBBoolean.assign((SBRDN.compareRDN(
              SignerCertificate.getIssuerRDN(), IssuerCertificate
                  .getSubjectRDN()))
              || (SBRDN.compareRDN(SignerCertificate.getIssuerRDN(),
                  IssuerCertificate.getIssuerRDN()))).fpcDeepCopy(SkipChainValidation);
          // A signer whose issuer name equals the issuer certificate's subject or issuer name
          // skips the key comparison. Both match flags stay false, and SkipChainValidation alone
          // passes the test below.
          if (!TSBBoolean.not(SkipChainValidation)) {
            KeyIDMatches = false;
            KeyMatches = false;
          } else {
            TElX509Certificate CACertificate = this.findCA(CertStorage,
                SignerCertificate, SkipKUCheck);

            // The response's own certificates are searched only when it holds more than one.
            if (CACertificate == null
                && OCSPResponse.getCertificates().getCount() > 1) {
              CACertificate = this.findCA(OCSPResponse.getCertificates(),
                  SignerCertificate, SkipKUCheck);
            }

            if (CACertificate == null || IssuerCertificate == null) {
              KeyMatches = false;
            } else {
              // The signer's CA must have the same public key as the issuer certificate
              byte[][] KeyBlob = new byte[1][];
              system.fpc_initialize_array_dynarr(KeyBlob, 0);
              CACertificate.getPublicKeyBlob(KeyBlob);
              CAKeyBlob = KeyBlob[0];
              KeyBlob = new byte[1][];
              system.fpc_initialize_array_dynarr(KeyBlob, 0);
              IssuerCertificate.getPublicKeyBlob(KeyBlob);
              IssuerKeyBlob = KeyBlob[0];
              // Raw public key blobs are compared, so the signer's CA needs only the issuer's key,
              // not the same certificate.
              KeyMatches = SBUtils.compareMem(CAKeyBlob, IssuerKeyBlob);
              SBUtils.releaseArray(new byte[][] { CAKeyBlob });
              SBUtils.releaseArray(new byte[][] { IssuerKeyBlob });
            }

            // Key identifiers are consulted only when the keys differ, and only when the signer
            // has the 0x1 and the issuer the 0x2 extension.
            KeyIDMatches = !KeyMatches
                && ((SignerCertificate.getExtensions().getIncluded() & 0x1) == 0x1)
                && ((IssuerCertificate.getExtensions().getIncluded() & 0x2) == 0x2)
                && SBUtils.compareContent(SignerCertificate.getExtensions()
                    .getAuthorityKeyIdentifier().getValue(), IssuerCertificate
                    .getExtensions().getSubjectKeyIdentifier().getValue());
          }

          if (!TSBBoolean.or(KeyIDMatches || KeyMatches, SkipChainValidation)) {
            // The signer could not be related to the issuer, so ask the user
            getDefaultLogger()
                .addLogEntry(
                    "The credentials of the OCSP signing certificate are wrong and require explicit confirmation from user");
            // SkipChainValidation is reset and reused as the handler's Accepted flag. A handler
            // that leaves it unset drops the signer, and the response then fails.
            TSBBoolean.assign(false).fpcDeepCopy(SkipChainValidation);
            triggerOCSPResponseSignerValid(Certificate, IssuerCertificate,
                OCSPResponse, SignerCertificate, SkipChainValidation);
            if (TSBBoolean.not(SkipChainValidation)) {
              SignerCertificate = null;
            }
          }
        }
      } else {
        getDefaultLogger().addLogEntry(
            "OCSP response is signed with the CA certificate");
      }

      // Null here means the response named no signer or the handler rejected it; either way the
      // result is false.
      if (SignerCertificate != null) {
        getDefaultLogger().addLogEntry("Checking OCSP response signature");
        if (OCSPResponse.validate(SignerCertificate).fpcOrdinal() == 0) {

          getDefaultLogger().addLogEntry("OCSP signature is OK");
          // In case we've got a trusted (ocsp signing) certificate: mark as good
          if (checkIfTrusted(SignerCertificate)) {
            getDefaultLogger().addLogEntry(
                "OCSP response signed by a trusted certificate, skipping further validation");
            Result = true;
          } else {

            // Validate the signer chain unless the signer is already in the stack
            // or has the ocsp-no-check extension
            if (!certificatePresentInStack(SignerCertificate, InnerStack)
                && !hasOCSPNoCheckExtension(SignerCertificate, ValidationTime)) {
              getDefaultLogger().addLogEntry(
                  "Validating OCSP signer chain");
              // The chain is built from a temporary storage holding CertStorage plus the
              // response's certificates, freed in the finally. It is checked as of the response's
              // producedAt.
              if (CertStorage != null) {
                TElMemoryCertStorage MemoryStorage = new TElMemoryCertStorage(null);
                try {
                  CertStorage.exportTo(MemoryStorage);
                  OCSPResponse.getCertificates().exportTo(MemoryStorage);
                  TSBCertificateValidity[] Validity = { SignerValidationResult };
                  this.internalValidate(SignerCertificate,
                      MemoryStorage, false, OCSPResponse.getProducedAt(),
                      InnerStack, Validity, Reason);
                  IntermediateResult = Validity[0];
                } finally {
                  SBUtils.freeAndNil(new Object[] { MemoryStorage });
                }
              } else {
                TSBCertificateValidity[] Validity = { SignerValidationResult };
                this.internalValidate(SignerCertificate, OCSPResponse
                    .getCertificates(), false, OCSPResponse.getProducedAt(),
                    InnerStack, Validity, Reason);
                IntermediateResult = Validity[0];
              }
            } else {
              IntermediateResult = TSBCertificateValidity.cvOk;
              getDefaultLogger()
                  .addLogEntry(
                      "OCSP signing certificate is already present in the validation stack or has ocsp-no-check extension, skipping further processing");
            }

            if (IntermediateResult.fpcOrdinal() != 0) {
              Result = false;
            }

            if (!Result) {
              return Result;
            }

            // Verify Key indicators for the OCSP signer certificate
            getDefaultLogger()
                .addLogEntry(
                    "OCSP response validated successfully, just performing a couple of further policy checks");

            // Only a dedicated signer is checked. It needs digitalSignature or nonRepudiation, and
            // an extended key usage that includes OCSP signing, unless FIgnoreRevocationKeyUsage
            // is set.
            if (DedicatedSigner) {
              // Check KeyUsage in OCSP signer certificate
              if ((SignerCertificate.getExtensions().getIncluded() & 0x4) == 0x4) {
                if (!(SignerCertificate.getExtensions().getKeyUsage()
                    .getDigitalSignature())
                    && !(SignerCertificate.getExtensions().getKeyUsage()
                        .getNonRepudiation())
                    && !FIgnoreRevocationKeyUsage) {
                  IntermediateResult = TSBCertificateValidity.cvInvalid;
                  Reason[0] |= 0x400;
                  Result = false;
                }
              }
              // Check ExtendedKeyUsage in OCSP signer certificate
              if ((SignerCertificate.getExtensions().getIncluded() & 0x800) == 0x800) {
                if (!(SignerCertificate.getExtensions()
                    .getExtendedKeyUsage().getOCSPSigning())
                    && !FIgnoreRevocationKeyUsage) {
                  IntermediateResult = TSBCertificateValidity.cvInvalid;
                  Reason[0] |= 0x400;
                  Result = false;
                }
              }
            }

            if (!Result) {
              getDefaultLogger().addLogEntry("Policy checks failed");
            }
          }
        } else {
          Result = false;
        }
      } else {
        Result = false;
      }
    } finally {
      InnerStack.remove(OCSPResponse);
    }

    return Result;
  }

}
