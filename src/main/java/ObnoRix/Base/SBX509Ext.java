/*
 * Holds X.509 extension flag constants and shared byte-array tables, and converts IP addresses
 * between text and raw octets. ipAddressToOctets splits a string on dots or colons and turns each
 * piece into bytes through tryStrToIPv4Elem or tryStrToIPv6Elem. It returns 4 or 16 bytes, or the
 * empty array from SBUtils.emptyArray when it rejects the input; octetsToIPAddress turns 4 or 16
 * bytes back into text. The TByteArrayConst fields are public mutable statics: the first static
 * block and the field initializers create empty holders, and the final static block passes each
 * one to fpcDeepCopy, so that block has to run after every holder exists.
 */
package ObnoRix.Base;

import org.freepascal.rtl.AnsistringClass;

@SuppressWarnings("all")
public final class SBX509Ext {
  /**
   * The dpp flags are the single bits 1, 2 and 4, so any mix of them can be ORed into one mask and
   * tested with AND.
   */
  public static final short dppName = (short)1;
  public static final short dppCRLIssuer = (short)2;
  public static final short dppReasonFlags = (short)4;
  /**
   * Each ce flag takes one distinct bit, from 1 up to 16777216 (bit 24), so a set of extensions
   * fits in one int. ceCommonName (bit 22) is declared after ceSubjectDirectoryAttributes (bit
   * 23), so declaration order does not follow bit order.
   */
  public static final int ceAuthorityKeyIdentifier = 1;
  public static final int ceSubjectKeyIdentifier = 2;
  public static final int ceKeyUsage = 4;
  public static final int cePrivateKeyUsagePeriod = 8;
  public static final int ceCertificatePolicies = 16;
  public static final int cePolicyMappings = 32;
  public static final int ceSubjectAlternativeName = 64;
  public static final int ceIssuerAlternativeName = 128;
  public static final int ceBasicConstraints = 256;
  public static final int ceNameConstraints = 512;
  public static final int cePolicyConstraints = 1024;
  public static final int ceExtendedKeyUsage = 2048;
  public static final int ceCRLDistributionPoints = 4096;
  public static final int ceAuthorityInformationAccess = 8192;
  public static final int ceNetscapeCertType = 16384;
  public static final int ceNetscapeBaseURL = 32768;
  public static final int ceNetscapeRevokeURL = 65536;
  public static final int ceNetscapeCARevokeURL = 131072;
  public static final int ceNetscapeRenewalURL = 262144;
  public static final int ceNetscapeCAPolicyURL = 524288;
  public static final int ceNetscapeServerName = 1048576;
  public static final int ceNetscapeComment = 2097152;
  public static final int ceSubjectDirectoryAttributes = 8388608;
  public static final int ceCommonName = 4194304;
  public static final int ceOCSPNoCheck = 16777216;
  /**
   * The rf flags are single bits from 1 to 1024, combined by OR into one short mask.
   */
  public static final short rfUnspecified = (short)1;
  public static final short rfKeyCompromise = (short)2;
  public static final short rfCACompromise = (short)4;
  public static final short rfAffiliationChanged = (short)8;
  public static final short rfSuperseded = (short)16;
  public static final short rfCessationOfOperation = (short)32;
  public static final short rfCertificateHold = (short)64;
  public static final short rfObsolete1 = (short)128;
  public static final short rfRemoveFromCRL = (short)256;
  public static final short rfPrivilegeWithdrawn = (short)512;
  public static final short rfAACompromise = (short)1024;
  /**
   * 1918 is 2+4+8+16+32+64+256+512+1024, which is every rf bit except rfUnspecified (1) and
   * rfObsolete1 (128); ANDing a mask with it clears those two bits.
   */
  public static final short rfAllReasons = (short)1918;
  /**
   * The nine ku flags reach 256, one bit past what a byte holds, so they are declared as short.
   */
  public static final short kuDigitalSignature = (short)1;
  public static final short kuNonRepudiation = (short)2;
  public static final short kuKeyEncipherment = (short)4;
  public static final short kuDataEncipherment = (short)8;
  public static final short kuKeyAgreement = (short)16;
  public static final short kuKeyCertSign = (short)32;
  public static final short kuCRLSign = (short)64;
  public static final short kuEncipherOnly = (short)128;
  public static final short kuDecipherOnly = (short)256;
  /**
   * The seven ns flags are the single bits 1 to 64 and combine by OR.
   */
  public static final short nsSSLClient = (short)1;
  public static final short nsSSLServer = (short)2;
  public static final short nsSMIME = (short)4;
  public static final short nsObjectSign = (short)8;
  public static final short nsSSLCA = (short)16;
  public static final short nsSMIMECA = (short)32;
  public static final short nsObjectSignCA = (short)64;
  static final String SInvalidCertificateExtension = "";
  static final String SNonCriticalExtensionMarkedAsCritical = "";
  /**
   * These holders start empty in the first static block and get their content from the final
   * static block; being public and non-final, any code can replace them afterwards.
   */
  public static TByteArrayConst PEM_CERTIFICATE_BEGIN_LINE;
  public static TByteArrayConst PEM_CERTIFICATE_END_LINE;
  public static TByteArrayConst PEM_CERTIFICATEX509_BEGIN_LINE;
  public static TByteArrayConst PEM_CERTIFICATEX509_END_LINE;
  public static TByteArrayConst PEM_RSA_PRIVATE_KEY_BEGIN_LINE;
  public static TByteArrayConst PEM_RSA_PRIVATE_KEY_END_LINE;
  public static TByteArrayConst PEM_DSA_PRIVATE_KEY_BEGIN_LINE;
  public static TByteArrayConst PEM_DSA_PRIVATE_KEY_END_LINE;
  public static TByteArrayConst PEM_DH_PRIVATE_KEY_BEGIN_LINE;
  public static TByteArrayConst PEM_DH_PRIVATE_KEY_END_LINE;
  public static TByteArrayConst PEM_EC_PRIVATE_KEY_BEGIN_LINE;
  public static TByteArrayConst PEM_EC_PRIVATE_KEY_END_LINE;
  public static TByteArrayConst PEM_PRIVATE_KEY_BEGIN_LINE;
  public static TByteArrayConst PEM_PRIVATE_KEY_END_LINE;
  static final String PEM_CERTIFICATE_BEGIN_LINE_STR = "";
  static final String PEM_CERTIFICATE_END_LINE_STR = "";
  static final String PEM_CERTIFICATEX509_BEGIN_LINE_STR = "";
  static final String PEM_CERTIFICATEX509_END_LINE_STR = "";
  static final String PEM_RSA_PRIVATE_KEY_BEGIN_LINE_STR = "";
  static final String PEM_RSA_PRIVATE_KEY_END_LINE_STR = "";
  static final String PEM_DSA_PRIVATE_KEY_BEGIN_LINE_STR = "";
  static final String PEM_DSA_PRIVATE_KEY_END_LINE_STR = "";
  static final String PEM_DH_PRIVATE_KEY_BEGIN_LINE_STR = "";
  static final String PEM_DH_PRIVATE_KEY_END_LINE_STR = "";
  static final String PEM_EC_PRIVATE_KEY_BEGIN_LINE_STR = "";
  static final String PEM_EC_PRIVATE_KEY_END_LINE_STR = "";
  static final String PEM_PRIVATE_KEY_BEGIN_LINE_STR = "";
  static final String PEM_PRIVATE_KEY_END_LINE_STR = "";
  /**
   * Returns 4 bytes for dotted input, 16 bytes for colon input, or the empty array when the piece
   * count is wrong or any piece fails to parse; partly built arrays are released before the empty
   * result goes back.
   */
  public final static byte[] ipAddressToOctets(String ipAddress) {
    int count = 0;
    String[] splitAddr = new String[0];
    byte[] result = new byte[0];
    byte[] ipv4Elem = new byte[0];
    byte[] ipv6Elem = new byte[0];
    // Every rejection path returns this empty array, so callers detect failure by a zero length
    // rather than by null or an exception.
    result = SBUtils.emptyArray();
    // A colon position below 1 sends the input down the dotted IPv4 path; anything else is parsed
    // as colon-separated IPv6 groups.
    if (SBStrUtils.stringIndexOf(ipAddress, (char)58) < 1) {
      splitAddr = SBStrUtils.stringSplit(ipAddress, (char)46, true);
      count = (splitAddr != null ? splitAddr.length : 0);
      // Exactly four pieces are needed: "1.2.3" and "1.2.3.4.5" both return the empty result.
      if (count != 4) {
        return result;
      }
      // setLength works through a one-element holder so it can swap the array reference; reading
      // the holder back is what makes ipv4Elem point at the resized array.
      byte[][] ipv4Holder = new byte[][]{ipv4Elem};
      SBUtils.setLength(ipv4Holder, 4);
      ipv4Elem = ipv4Holder[0];
      for (int i = 0; i < 4; i++) {
        byte[] elem = new byte[1];
        boolean converted = tryStrToIPv4Elem(splitAddr[i], elem);
        ipv4Elem[i] = elem[0];
        if (!converted) {
          byte[][] releaseHolder = new byte[][]{ipv4Elem};
          SBUtils.releaseArray(releaseHolder);
          ipv4Elem = releaseHolder[0];
          return result;
        }
      }
      result = ipv4Elem;
      return result;
    } else {
      // The IPv6 split passes false where the IPv4 split passes true, and the code below relies on
      // empty pieces to find the compressed gap.
      splitAddr = SBStrUtils.stringSplit(ipAddress, (char)58, false);
      count = (splitAddr != null ? splitAddr.length : 0);
      // Eight pieces is the most that fit 16 bytes; fewer than three is rejected, and a compressed
      // form such as pieces "", "", "1" from "::1" is the three-piece minimum.
      if ((count < 3) || (count > 8)) {
        return result;
      }
      byte[][] ipv6Holder = new byte[][]{ipv6Elem};
      SBUtils.setLength(ipv6Holder, 16);
      ipv6Elem = ipv6Holder[0];
      int j = 0;
      int k = 0;
      int i = 0;
      boolean truncated = false;
      // groups before "::" are written from the start
      for (; i < count; i++) {
        // The first empty piece marks the compressed gap; i keeps its index so the backward pass
        // below knows where to stop.
        truncated = SBStrUtils.stringIsEmpty(splitAddr[i]);
        if (truncated) {
          break;
        }
        int[] group = new int[1];
        if (tryStrToIPv6Elem(splitAddr[i], group)) {
          // Each group is stored big-endian: group 0xFE80 becomes bytes 0xFE then 0x80, and k
          // advances by two.
          ipv6Elem[k] = (byte)((group[0] >>> 8) & 0xFF);
          k++;
          ipv6Elem[k] = (byte)(group[0] & 0xFF);
          k++;
        }
        else {
          // One bad group rejects the whole address; the partly filled array is released and the
          // empty result returned.
          byte[][] releaseHolder = new byte[][]{ipv6Elem};
          SBUtils.releaseArray(releaseHolder);
          ipv6Elem = releaseHolder[0];
          return result;
        }
      }
      if (truncated) {
        // groups after "::" are written from the end
        j = count - 1;
        // The backward pass starts at the last byte and fills toward the gap, so the groups after
        // the empty piece land at the end of the 16 bytes.
        k = 15;
        // The pass stops when j reaches the gap index i, or at an empty piece at index 1 or at the
        // last index, which come from a leading or trailing double colon. Trace pieces "", "",
        // "1": the forward loop breaks at i=0, j=2 writes group 1 into bytes 15 and 14, then j=1
        // is empty and ends the loop.
        while ((i < j) && !(SBStrUtils.stringIsEmpty(splitAddr[j]) && ((j == 1) || (j == count - 1)))) {
          int[] group = new int[1];
          if (tryStrToIPv6Elem(splitAddr[j], group)) {
            j--;
            // Filling backward means the low byte is written first and the high byte goes one slot
            // earlier, keeping the group big-endian.
            ipv6Elem[k] = (byte)(group[0] & 0xFF);
            k--;
            ipv6Elem[k] = (byte)((group[0] >>> 8) & 0xFF);
            k--;
          }
          else {
            byte[][] releaseHolder = new byte[][]{ipv6Elem};
            SBUtils.releaseArray(releaseHolder);
            ipv6Elem = releaseHolder[0];
            return result;
          }
        }
      }
      // Bytes between the forward and backward runs are not written here, so they keep whatever
      // setLength gave them; for pieces "fe80", "", "1" only bytes 0, 1, 14 and 15 are set.
      result = ipv6Elem;
    }
    return result;
  }
  /**
   * Formats 4 bytes as dotted decimal and 16 bytes as eight colon-separated groups of four
   * uppercase hex digits, with no zero compression; null or any other length gives EmptyString.
   */
  public final static String octetsToIPAddress(byte[] octets) {
    String iPAddress = SBStrUtils.EmptyString;
    StringBuilder result = new StringBuilder();
    if ((octets != null ? octets.length : 0) == 4) {
      result = new StringBuilder(15);
      for (int i = 0, stop = 3; i<=stop; i++) {
        if (i > 0) {
          result = result.append((char)46);
        }
        // Masking with 0xFF turns a signed byte into 0..255, so the byte -1 prints as 255 rather
        // than -1.
        result = result.append((octets[i] & 0xFF & 0xFF)+"");
      }
      iPAddress = result.toString();
    }
    else if ((octets != null ? octets.length : 0) == 16) {
      result = new StringBuilder();
      for (int i = 0, stop = 15; i<=stop; i++) {
        if (i > 0) {
          // A colon goes before every even index above 0, that is after each byte pair, which
          // gives eight four-digit groups.
          if ((i & 1) == 0) {
            result = result.append((char)58);
          }
        }
        // Bytes below 16 get a leading zero so every byte takes two digits: 0x05 prints as "05",
        // not "5".
        if ((octets[i] & 0xFF & 0xFF) < 16) {
          result = result.append((char)48);
        }
        result = result.append(Integer.toHexString(octets[i] & 0xFF & 0xFF).toUpperCase());
      }
      // For bytes FE 80, thirteen zeros and then 01, the result is
      // "FE80:0000:0000:0000:0000:0000:0000:0001".
      iPAddress = SBStrUtils.stringToUpper(result.toString());
    }
    return iPAddress;
  }
  /**
   * Parses one dotted piece as a decimal 0..255 into elem[0] and reports success; elem must have
   * at least one slot.
   */
  static final boolean tryStrToIPv4Elem(String s, byte[] elem) {
    boolean result = false;
    int n = 0;
    // Clearing first means elem[0] holds 0 after any failure, which the IPv4 loop writes before it
    // checks the result.
    elem[0] = 0;
    int[] value = new int[1];
    result = SBStrUtils.tryStrToInt(s, value);
    n = value[0];
    // Both the parse result and the range must hold: "256" and "-1" parse as integers but fail
    // here.
    result = (result) && ((n >= 0) && (n <= 255));
    if (result) {
      elem[0] = (byte)(n & 0xFF);
    }
    return result;
  }
  /**
   * Parses one colon group as hexadecimal 0..65535 into elem[0] and reports success; elem must
   * have at least one slot.
   */
  static final boolean tryStrToIPv6Elem(String s, int[] elem) {
    boolean result = false;
    int n = 0;
    elem[0] = 0;
    try {
      result = true;
      // Radix 16 takes upper- or lower-case digits, and Integer.parseInt also takes a leading
      // sign, so "-1" parses and is only rejected by the range check.
      n = Integer.parseInt(s, 16);
    } catch(Exception e) {
      // SBUtils.defaultExceptionHandler decides whether the parse failure is rethrown; if not, n
      // is set to -1 so the range check below also fails.
      if (SBUtils.defaultExceptionHandler(e)) { throw e; }
      result = false;
      n = -1;
    }
    // 65535 is the largest 16-bit group: "ffff" passes, while "10000" (65536) is rejected.
    result = (result) && ((n >= 0) && (n <= 65535));
    if (result) {
      elem[0] = n;
    }
    return result;
  }
  private static final void SBX509EXT_$$_finalize_implicit() {
  }
  static {
    // Static blocks and field initializers run in the order they appear, so these holders exist
    // before the final block copies into them.
    PEM_CERTIFICATE_BEGIN_LINE = new TByteArrayConst();
    PEM_CERTIFICATE_END_LINE = new TByteArrayConst();
    PEM_CERTIFICATEX509_BEGIN_LINE = new TByteArrayConst();
    PEM_CERTIFICATEX509_END_LINE = new TByteArrayConst();
    PEM_RSA_PRIVATE_KEY_BEGIN_LINE = new TByteArrayConst();
    PEM_RSA_PRIVATE_KEY_END_LINE = new TByteArrayConst();
    PEM_DSA_PRIVATE_KEY_BEGIN_LINE = new TByteArrayConst();
    PEM_DSA_PRIVATE_KEY_END_LINE = new TByteArrayConst();
    PEM_DH_PRIVATE_KEY_BEGIN_LINE = new TByteArrayConst();
    PEM_DH_PRIVATE_KEY_END_LINE = new TByteArrayConst();
    PEM_EC_PRIVATE_KEY_BEGIN_LINE = new TByteArrayConst();
    PEM_EC_PRIVATE_KEY_END_LINE = new TByteArrayConst();
    PEM_PRIVATE_KEY_BEGIN_LINE = new TByteArrayConst();
    PEM_PRIVATE_KEY_END_LINE = new TByteArrayConst();
  }
  /**
   * These initializers run after the first static block and before the final one, which is why the
   * final block must stay below these declarations; above them, it would see these fields still
   * null.
   */
  public static TByteArrayConst SB_CERT_OID_NETSCAPE_CERT_TYPE = new TByteArrayConst();
  public static TByteArrayConst SB_CERT_OID_NETSCAPE_BASE_URL = new TByteArrayConst();
  public static TByteArrayConst SB_CERT_OID_NETSCAPE_REVOKE_URL = new TByteArrayConst();
  public static TByteArrayConst SB_CERT_OID_NETSCAPE_CA_REVOKE_URL = new TByteArrayConst();
  public static TByteArrayConst SB_CERT_OID_NETSCAPE_RENEWAL_URL = new TByteArrayConst();
  public static TByteArrayConst SB_CERT_OID_NETSCAPE_CA_POLICY = new TByteArrayConst();
  public static TByteArrayConst SB_CERT_OID_NETSCAPE_SERVER_NAME = new TByteArrayConst();
  public static TByteArrayConst SB_CERT_OID_NETSCAPE_COMMENT = new TByteArrayConst();
  public static TByteArrayConst SB_CERT_OID_OCSP_NO_CHECK = new TByteArrayConst();
  public static TByteArrayConst SB_CERT_OID_SUBJECT_DIRECTORY_ATTRIBUTES = new TByteArrayConst();
  public static TByteArrayConst SB_CERT_OID_SUBJECT_KEY_IDENTIFIER = new TByteArrayConst();
  public static TByteArrayConst SB_CERT_OID_KEY_USAGE = new TByteArrayConst();
  public static TByteArrayConst SB_CERT_OID_PRIVATE_KEY_USAGE_PERIOD = new TByteArrayConst();
  public static TByteArrayConst SB_CERT_OID_SUBJECT_ALTERNATIVE_NAME = new TByteArrayConst();
  public static TByteArrayConst SB_CERT_OID_ISSUER_ALTERNATIVE_NAME = new TByteArrayConst();
  public static TByteArrayConst SB_CERT_OID_BASIC_CONSTRAINTS = new TByteArrayConst();
  public static TByteArrayConst SB_CERT_OID_NAME_CONSTRAINTS = new TByteArrayConst();
  public static TByteArrayConst SB_CERT_OID_CRL_DISTRIBUTION_POINTS = new TByteArrayConst();
  public static TByteArrayConst SB_CERT_OID_CERTIFICATE_POLICIES = new TByteArrayConst();
  public static TByteArrayConst SB_CERT_OID_POLICY_MAPPINGS = new TByteArrayConst();
  public static TByteArrayConst SB_CERT_OID_AUTHORITY_KEY_IDENTIFIER = new TByteArrayConst();
  public static TByteArrayConst SB_CERT_OID_POLICY_CONSTRAINTS = new TByteArrayConst();
  public static TByteArrayConst SB_CERT_OID_EXTENDED_KEY_USAGE = new TByteArrayConst();
  public static TByteArrayConst SB_CERT_OID_AUTHORITY_INFORMATION_ACCESS = new TByteArrayConst();
  static final String SB_CERT_OID_NETSCAPE_COMMENT_STR = "";
  static final String SB_CERT_OID_NETSCAPE_SERVER_NAME_STR = "";
  static final String SB_CERT_OID_NETSCAPE_CA_POLICY_STR = "";
  static final String SB_CERT_OID_NETSCAPE_RENEWAL_URL_STR = "";
  static final String SB_CERT_OID_NETSCAPE_CA_REVOKE_URL_STR = "";
  static final String SB_CERT_OID_NETSCAPE_REVOKE_URL_STR = "";
  static final String SB_CERT_OID_NETSCAPE_BASE_URL_STR = "";
  static final String SB_CERT_OID_NETSCAPE_CERT_TYPE_STR = "";
  static final String SB_CERT_OID_OCSP_NO_CHECK_STR = "";
  static final String SB_CERT_OID_PRIVATE_KEY_USAGE_PERIOD_STR = "";
  static final String SB_CERT_OID_POLICY_CONSTRAINTS_STR = "";
  static final String SB_CERT_OID_CRL_DISTRIBUTION_POINTS_STR = "";
  static final String SB_CERT_OID_CERTIFICATE_POLICIES_STR = "";
  static final String SB_CERT_OID_POLICY_MAPPINGS_STR = "";
  static final String SB_CERT_OID_AUTHORITY_KEY_IDENTIFIER_STR = "";
  static final String SB_CERT_OID_NAME_CONSTRAINTS_STR = "";
  static final String SB_CERT_OID_ISSUER_ALTERNATIVE_NAME_STR = "";
  static final String SB_CERT_OID_SUBJECT_ALTERNATIVE_NAME_STR = "";
  static final String SB_CERT_OID_AUTHORITY_INFORMATION_ACCESS_STR = "";
  static final String SB_CERT_OID_KEY_USAGE_STR = "";
  static final String SB_CERT_OID_SUBJECT_KEY_IDENTIFIER_STR = "";
  static final String SB_CERT_OID_SUBJECT_DIRECTORY_ATTRIBUTES_STR = "";
  static final String SB_CERT_OID_BASIC_CONSTRAINTS_STR = "";
  static final String SB_CERT_OID_EXTENDED_KEY_USAGE_STR = "";
  static {
    // Each line builds a TByteArrayConst from a literal byte string, where every octal escape is
    // one byte, and passes an existing holder field to fpcDeepCopy to receive it.
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\140\206\110\001\206\370\102\001\015", (short)0))).fpcDeepCopy(SB_CERT_OID_NETSCAPE_COMMENT);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\140\206\110\001\206\370\102\001\014", (short)0))).fpcDeepCopy(SB_CERT_OID_NETSCAPE_SERVER_NAME);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\140\206\110\001\206\370\102\001\010", (short)0))).fpcDeepCopy(SB_CERT_OID_NETSCAPE_CA_POLICY);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\140\206\110\001\206\370\102\001\007", (short)0))).fpcDeepCopy(SB_CERT_OID_NETSCAPE_RENEWAL_URL);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\140\206\110\001\206\370\102\001\004", (short)0))).fpcDeepCopy(SB_CERT_OID_NETSCAPE_CA_REVOKE_URL);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\140\206\110\001\206\370\102\001\003", (short)0))).fpcDeepCopy(SB_CERT_OID_NETSCAPE_REVOKE_URL);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\140\206\110\001\206\370\102\001\002", (short)0))).fpcDeepCopy(SB_CERT_OID_NETSCAPE_BASE_URL);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\140\206\110\001\206\370\102\001\001", (short)0))).fpcDeepCopy(SB_CERT_OID_NETSCAPE_CERT_TYPE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\053\006\001\005\005\007\060\001\005", (short)0))).fpcDeepCopy(SB_CERT_OID_OCSP_NO_CHECK);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\125\035\020", (short)0))).fpcDeepCopy(SB_CERT_OID_PRIVATE_KEY_USAGE_PERIOD);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\125\035\044", (short)0))).fpcDeepCopy(SB_CERT_OID_POLICY_CONSTRAINTS);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\125\035\037", (short)0))).fpcDeepCopy(SB_CERT_OID_CRL_DISTRIBUTION_POINTS);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\125\035\040", (short)0))).fpcDeepCopy(SB_CERT_OID_CERTIFICATE_POLICIES);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\125\035\041", (short)0))).fpcDeepCopy(SB_CERT_OID_POLICY_MAPPINGS);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\125\035\043", (short)0))).fpcDeepCopy(SB_CERT_OID_AUTHORITY_KEY_IDENTIFIER);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\125\035\036", (short)0))).fpcDeepCopy(SB_CERT_OID_NAME_CONSTRAINTS);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\125\035\022", (short)0))).fpcDeepCopy(SB_CERT_OID_ISSUER_ALTERNATIVE_NAME);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\125\035\021", (short)0))).fpcDeepCopy(SB_CERT_OID_SUBJECT_ALTERNATIVE_NAME);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\053\006\001\005\005\007\001\001", (short)0))).fpcDeepCopy(SB_CERT_OID_AUTHORITY_INFORMATION_ACCESS);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\125\035\017", (short)0))).fpcDeepCopy(SB_CERT_OID_KEY_USAGE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\125\035\016", (short)0))).fpcDeepCopy(SB_CERT_OID_SUBJECT_KEY_IDENTIFIER);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\125\035\011", (short)0))).fpcDeepCopy(SB_CERT_OID_SUBJECT_DIRECTORY_ATTRIBUTES);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\125\035\023", (short)0))).fpcDeepCopy(SB_CERT_OID_BASIC_CONSTRAINTS);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\125\035\045", (short)0))).fpcDeepCopy(SB_CERT_OID_EXTENDED_KEY_USAGE);
    // The PEM holders created in the first static block go through the same build-and-copy step,
    // after all the certificate extension holders.
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0))).fpcDeepCopy(PEM_CERTIFICATE_BEGIN_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0))).fpcDeepCopy(PEM_CERTIFICATE_END_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0))).fpcDeepCopy(PEM_CERTIFICATEX509_BEGIN_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0))).fpcDeepCopy(PEM_CERTIFICATEX509_END_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0))).fpcDeepCopy(PEM_RSA_PRIVATE_KEY_BEGIN_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0))).fpcDeepCopy(PEM_RSA_PRIVATE_KEY_END_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0))).fpcDeepCopy(PEM_DSA_PRIVATE_KEY_BEGIN_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0))).fpcDeepCopy(PEM_DSA_PRIVATE_KEY_END_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0))).fpcDeepCopy(PEM_DH_PRIVATE_KEY_BEGIN_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0))).fpcDeepCopy(PEM_DH_PRIVATE_KEY_END_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0))).fpcDeepCopy(PEM_EC_PRIVATE_KEY_BEGIN_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0))).fpcDeepCopy(PEM_EC_PRIVATE_KEY_END_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0))).fpcDeepCopy(PEM_PRIVATE_KEY_BEGIN_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0))).fpcDeepCopy(PEM_PRIVATE_KEY_END_LINE);
  }
}
