package ObnoRix.Base;

/**
* Defines the "Extended Key Usage" extension.
*/
public class TElExtendedKeyUsageExtension extends TElCustomExtension {
  /**
  * Contains custom "Extended Key Usage" OIDs.
  */
  protected TElByteArrayList FCustomUsages = new TElByteArrayList();
  
  /**
  * Whether the ServerAuthentication "Extended Key Usage" is enabled.
  */
  protected boolean FServerAuthentication;
  
  /**
  * Whether the ClientAuthentication "Extended Key Usage" is enabled.
  */
  protected boolean FClientAuthentication;
  
  /**
  * Whether the CodeSigning "Extended Key Usage" is enabled.
  */
  protected boolean FCodeSigning;
  
  /**
  * Whether the EmailProtection "Extended Key Usage" is enabled.
  */
  protected boolean FEmailProtection;
  
  /**
  * Whether the TimeStamping "Extended Key Usage" is enabled.
  */
  protected boolean FTimeStamping;
  
  /**
  * Whether the OCSPSigning "Extended Key Usage" is enabled.
  */
  protected boolean FOCSPSigning;
  
  /**
  * Whether the SmartCardLogon "Extended Key Usage" is enabled.
  */
  protected boolean FSmartCardLogon;
  
  /**
  * Whether the KeyPurposeClientAuth "Extended Key Usage" is enabled.
  */
  protected boolean FKeyPurposeClientAuth;
  
  /**
  * Whether the KeyPurposeKDC "Extended Key Usage" is enabled.
  */
  protected boolean FKeyPurposeKDC;
  
  static {
    fpc_init_typed_consts_helper();
  }
  
  /**
  * Adds a custom OID to the "Extended Key Usage" attribute.
  *
  * @param usage The OID of the usage.
  *
  * @return The index of the added usage.
  */
  public final int addCustomUsage(byte[] usage) {
    // No check here for duplicates or for OIDs that match a standard usage. The same OID added
    // twice is counted twice in getTotalUsageCount.
    int Result = 0;
    Result = FCustomUsages.add(usage);
    return Result;
  }  ;
 /**
 * Destroy the object
 */
  public void Destroy(){
    // freeAndNil takes a one-slot holder so it can reset the reference. The slot is written back
    // so the field reflects that.
    Object[] __tmpArray1 = new Object[1];
    __tmpArray1[0] = (Object) (TElByteArrayList)(FCustomUsages);
    SBUtils.freeAndNil( __tmpArray1);
    FCustomUsages = (TElByteArrayList) __tmpArray1[0];
    super.Destroy();
  } ;
  /* TElExtendedKeyUsageExtension.clear */ 
  ;
  
  /**
   * Resets all nine standard flags and the custom list. A new standard usage must be handled here,
   * in getTotalUsageCount and in setValue.
   */
  protected void  clear() {
    FServerAuthentication = false;
    FClientAuthentication = false;
    FCodeSigning = false;
    FEmailProtection = false;
    FTimeStamping = false;
    FOCSPSigning = false;
    FSmartCardLogon = false;
    FKeyPurposeClientAuth = false;
    FKeyPurposeKDC = false;
    clearCustomUsages();
  } ;
  
  /**
  * Clears the custom extension OIDs.
  */
  public final void  clearCustomUsages() {
    FCustomUsages.clear();
  }  ;
  
  /**
  * Returns the <i>i-th</i> element of the custom "Extended Key Usage" OID list.
  *
  * @exception EElCertificateError The <code>index</code> is out of bounds.
  *
  * @param index Specifies the zero-based index of the usage OID.
  *
  * @return The <i>i-th</i> element of the list
  */
  public final byte[] getCustomUsage(int index) {
    byte[] Result;
    // Out-of-range indexes, including negative ones, raise EElCertificateError before the list is
    // touched. removeCustomUsage and setCustomUsage use the same check.
    if ((index<0) || (FCustomUsages.getCount()<= index)) {
      throw new EElCertificateError("List index out of bounds");
    }
    // The caller gets a clone, so editing the returned bytes leaves the stored OID unchanged.
    Result = SBUtils.cloneArray(FCustomUsages.getItem(index));
    return Result;
  }  ;
  
  /**
  * Retrieves the number of custom "Extended Key Usage" OIDs.
  *
  * @return The number of usages in the list.
  */
  public final int getCustomUsageCount() {
    int Result = 0;
    Result = FCustomUsages.getCount();
    return Result;
  }  ;
  
  /**
  * OID of the extension.
  */
  public byte[] getOID() {return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_EXTENDED_KEY_USAGE);} ;
  
  /**
  * Calculates and retrieves the total number of all standard and custom "Extended Key Usage" values.
  *
  * @return The total number of KeyUsage OIDs.
  */
  public final int getTotalUsageCount() {
    // Each set standard flag counts 1, and every custom OID adds 1. Example: ServerAuthentication
    // and CodeSigning set with two custom OIDs gives 2 + 2 = 4.
    int Result = 0;
    int accum = 0;
    accum = accum + countKeyUsage(this.getKeyPurposeKDC());
    accum = accum + countKeyUsage(this.getKeyPurposeClientAuth());
    accum = accum + countKeyUsage(this.getSmartCardLogon());
    accum = accum + countKeyUsage(this.getOCSPSigning());
    accum = accum + countKeyUsage(this.getTimeStamping());
    accum = accum + countKeyUsage(this.getEmailProtection());
    accum = accum + countKeyUsage(this.getCodeSigning());
    accum = accum + countKeyUsage(this.getClientAuthentication());
    accum = accum + countKeyUsage(this.getServerAuthentication());
    accum = accum + this.getCustomUsageCount();
    Result = accum;
    return Result;
  }  ;
  
  /**
  * Removes the <i>i-th</i> OID from the custom "Extended Key Usage" OID list.
  *
  * @exception EElCertificateError The <code>index</code> is out of bounds.
  * @param index The index of the OID to be removed.
  */
  public final void  removeCustomUsage(int index) {
    if ((index<0) || (FCustomUsages.getCount()<= index)) {
      throw new EElCertificateError("List index out of bounds");
    }
    FCustomUsages.delete(index);
  }  ;
  
  /**
  * Assigns a custom "Extended Key Usage" OID to a specific position.
  *
  * @exception EElCertificateError The <code>index</code> is out of bounds.
  *
  * @param index The index of the OID to be assigned.
  * @param usage The OID of the usage.
  */
  public final void  setCustomUsage(int index, byte[] usage) {
    if ((index<0) || (FCustomUsages.getCount()<= index)) {
      throw new EElCertificateError("List index out of bounds");
    }
    // setItem only replaces an existing slot; use addCustomUsage to grow the list.
    FCustomUsages.setItem(index,SBUtils.cloneArray(usage));
  }  ;
  
  /**
  * The OID of this extension is fixed; assigning it has no effect.
  */
  public void  setOID(byte[]  __Value) {
  } ;
  
  /**
  * Parses the "Extended Key Usage" extension value.
  */
  public void  setValue(byte[] value) {
    byte[] buf = new byte[0];
    // The inherited setter runs before parsing. Nothing here calls clear, so flags and custom OIDs
    // from an earlier value stay and the new ones are added to them.
    super.setValue(value);
    buf = SBUtils.emptyArray();
    TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
    try {
      // The value must hold exactly one top-level element, and it must be a SEQUENCE (tag 0x30).
      // Otherwise the invalid-extension error is raised.
      if (!tag.loadFromBuffer(value)||(tag.getCount()!= 1)||!tag.getField(0).checkType((byte)0x30, true)) {
        raiseInvalidExtensionError();
      }
      else {
        for (int i = 0, stop_ = ((TElASN1ConstrainedTag) tag.getField(0)).getCount() - 1; i <= stop_; i++) {
          // Each element of the SEQUENCE must be an OBJECT IDENTIFIER (tag 0x06).
          if (!((TElASN1ConstrainedTag) tag.getField(0)).getField(i).checkType((byte)0x06, 
              false)) {
            raiseInvalidExtensionError();
          }
          else {
            buf = ((TElASN1SimpleTag) ((TElASN1ConstrainedTag) tag.getField(0)).getField(i)).getContent();
            // A recognised OID only sets its flag, so a repeat of it has no further effect. Any
            // other OID goes to the custom list, where a repeat is stored twice.
            if (SBUtils.compareContent(buf,TByteArrayConst.assign_2(SBConstants.SB_OID_SERVER_AUTH))) {
              FServerAuthentication = true;
            }
            else if (SBUtils.compareContent(buf,
            TByteArrayConst.assign_2(SBConstants.SB_OID_CLIENT_AUTH))) {
              FClientAuthentication = true;
            }
            else if (SBUtils.compareContent(buf,
            TByteArrayConst.assign_2(SBConstants.SB_OID_CODE_SIGNING))) {
              FCodeSigning = true;
            }
            else if (SBUtils.compareContent(buf,
            TByteArrayConst.assign_2(SBConstants.SB_OID_EMAIL_PROT))) {
              FEmailProtection = true;
            }
            else if (SBUtils.compareContent(buf,
            TByteArrayConst.assign_2(SBConstants.SB_OID_TIME_STAMPING))) {
              FTimeStamping = true;
            }
            else if (SBUtils.compareContent(buf,
            TByteArrayConst.assign_2(SBConstants.SB_OID_OCSP_SIGNING))) {
              FOCSPSigning = true;
            }
            else if (SBUtils.compareContent(buf,
            TByteArrayConst.assign_2(SBConstants.SB_OID_SMART_CARD_LOGON))) {
              FSmartCardLogon = true;
            }
            else if (SBUtils.compareContent(buf,
            TByteArrayConst.assign_2(SBConstants.SB_OID_KEY_PURPOSE_CLIENT_AUTH))) {
              FKeyPurposeClientAuth = true;
            }
            else if (SBUtils.compareContent(buf,
            TByteArrayConst.assign_2(SBConstants.SB_OID_KEY_PURPOSE_KDC))) {
              FKeyPurposeKDC = true;
            }
            else {
              FCustomUsages.add(buf);
            }
          }
        }
      }
    }
    finally {
      // Freed in finally so the parsed tag is released even when parsing raises an error.
      Object[] __tmpArray1 = new Object[1];
      __tmpArray1[0] = (Object) (TElASN1ConstrainedTag)(tag);
      SBUtils.freeAndNil( __tmpArray1);
      tag = (TElASN1ConstrainedTag) __tmpArray1[0];
    }
  } ;
  /* TElExtendedKeyUsageExtension.countKeyUsage */ 
  
  public static final int countKeyUsage(boolean flag) {
    // Maps true to 1 and false to 0 so getTotalUsageCount can sum the flags.
    int Result = 0;
    Result = 0;
    if (flag) {
      Result = 1;
    }
    return Result;
  }  ;
  /* TElExtendedKeyUsageExtension.FPC_INITIALIZATION */ 
  
  public static void  fpc_init_typed_consts_helper() {
  }  ;
  
  /* TElExtendedKeyUsageExtension.getClientAuthentication */ 
  
  public boolean getClientAuthentication() {
    return FClientAuthentication;
  }  ;
  
  /* TElExtendedKeyUsageExtension.getCodeSigning */ 
  
  public boolean getCodeSigning() {
    return FCodeSigning;
  }  ;
  
  /* TElExtendedKeyUsageExtension.getEmailProtection */ 
  
  public boolean getEmailProtection() {
    return FEmailProtection;
  }  ;
  
  /* TElExtendedKeyUsageExtension.getKeyPurposeClientAuth */ 
  
  public boolean getKeyPurposeClientAuth() {
    return FKeyPurposeClientAuth;
  }  ;
  
  /* TElExtendedKeyUsageExtension.getKeyPurposeKDC */ 
  
  public boolean getKeyPurposeKDC() {
    return FKeyPurposeKDC;
  }  ;
  
  /* TElExtendedKeyUsageExtension.getOCSPSigning */ 
  
  public boolean getOCSPSigning() {
    return FOCSPSigning;
  }  ;
  
  /* TElExtendedKeyUsageExtension.getServerAuthentication */ 
  
  public boolean getServerAuthentication() {
    return FServerAuthentication;
  }  ;
  
  /* TElExtendedKeyUsageExtension.getSmartCardLogon */ 
  
  public boolean getSmartCardLogon() {
    return FSmartCardLogon;
  }  ;
  
  /* TElExtendedKeyUsageExtension.getTimeStamping */ 
  
  public boolean getTimeStamping() {
    return FTimeStamping;
  }  ;
  
  /* TElExtendedKeyUsageExtension.setClientAuthentication */ 
  
  public void  setClientAuthentication(boolean value) {
    FClientAuthentication = value;
  }  ;
  
  /* TElExtendedKeyUsageExtension.setCodeSigning */ 
  
  public void  setCodeSigning(boolean value) {
    FCodeSigning = value;
  }  ;
  
  /* TElExtendedKeyUsageExtension.setEmailProtection */ 
  
  public void  setEmailProtection(boolean value) {
    FEmailProtection = value;
  }  ;
  
  /* TElExtendedKeyUsageExtension.setKeyPurposeClientAuth */ 
  
  public void  setKeyPurposeClientAuth(boolean value) {
    FKeyPurposeClientAuth = value;
  }  ;
  
  /* TElExtendedKeyUsageExtension.setKeyPurposeKDC */ 
  
  public void  setKeyPurposeKDC(boolean value) {
    FKeyPurposeKDC = value;
  }  ;
  
  /* TElExtendedKeyUsageExtension.setOCSPSigning */ 
  
  public void  setOCSPSigning(boolean value) {
    FOCSPSigning = value;
  }  ;
  
  /* TElExtendedKeyUsageExtension.setServerAuthentication */ 
  
  public void  setServerAuthentication(boolean value) {
    FServerAuthentication = value;
  }  ;
  
  /* TElExtendedKeyUsageExtension.setSmartCardLogon */ 
  
  public void  setSmartCardLogon(boolean value) {
    FSmartCardLogon = value;
  }  ;
  
  /* TElExtendedKeyUsageExtension.setTimeStamping */ 
  
  public void  setTimeStamping(boolean value) {
    FTimeStamping = value;
  }  ;
}
