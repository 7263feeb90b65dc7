/*
 * Holds SASL error codes, mechanism names, DIGEST-MD5 directive names and values, and message
 * templates, and maps a mechanism name to a new client object. The String overload compares the
 * name against five mechanism constants using SBStrUtils.stringEquals and builds the matching
 * client. The array overload tries names in the caller's order and returns the first client
 * produced. Names with no branch here, such as ANONYMOUS, EXTERNAL, GSSAPI and NTLM, yield null.
 */
package ObnoRix.Base;

public final class SBSASL{

	/**
	 * Error codes count up from this base, with the seven codes below being base plus 1 through 7.
	 */
	public static final short SB_SASL_ERROR_BASE = -17840;
	public static final short SB_SASL_CRAM_ERROR_EMPTY_CHALLENGE = -17839;
	public static final short SB_SASL_CRAM_ERROR_INVALID_CHALLENGE = -17838;
	public static final short SB_SASL_DIGEST_ERROR_INVALID_CHALLENGE = -17837;
	public static final short SB_SASL_DIGEST_ERROR_INVALID_REALM = -17836;
	public static final short SB_SASL_DIGEST_ERROR_PARAMETER_NOT_SPECIFIED = -17835;
	public static final short SB_SASL_XOAUTH2_ERROR_UNKNOWN_RESPONSE = -17834;
	public static final short SB_SASL_XOAUTH2_ERROR_AUTHENTICATION_FAILED = -17833;
	/**
	 * Standard SASL mechanism names, of which createSASLClient matches five.
	 */
	public static final String SB_SASL_MECHANISM_ANONYMOUS = "ANONYMOUS";
	public static final String SB_SASL_MECHANISM_PLAIN = "PLAIN";
	public static final String SB_SASL_MECHANISM_LOGIN = "LOGIN";
	public static final String SB_SASL_MECHANISM_CRAM_MD5 = "CRAM-MD5";
	public static final String SB_SASL_MECHANISM_DIGEST_MD5 = "DIGEST-MD5";
	public static final String SB_SASL_MECHANISM_EXTERNAL = "EXTERNAL";
	public static final String SB_SASL_MECHANISM_GSSAPI = "GSSAPI";
	public static final String SB_SASL_MECHANISM_NTLM = "NTLM";
	public static final String SB_SASL_MECHANISM_XOAUTH2 = "XOAUTH2";
	/**
	 * Directive names used in DIGEST-MD5 challenges and responses.
	 */
	static final String SB_SASL_DIGEST_MD5_USERNAME = "username";
	static final String SB_SASL_DIGEST_MD5_REALM = "realm";
	static final String SB_SASL_DIGEST_MD5_PASSWORD = "password";
	static final String SB_SASL_DIGEST_MD5_ALGORITHM = "algorithm";
	static final String SB_SASL_DIGEST_MD5_NONCE = "nonce";
	static final String SB_SASL_DIGEST_MD5_CNONCE = "cnonce";
	static final String SB_SASL_DIGEST_MD5_QOP = "qop";
	static final String SB_SASL_DIGEST_MD5_MAXBUF = "maxbuf";
	static final String SB_SASL_DIGEST_MD5_CHARSET = "charset";
	static final String SB_SASL_DIGEST_MD5_CIPHER = "cipher";
	static final String SB_SASL_DIGEST_MD5_AUTHZID = "authzid";
	static final String SB_SASL_DIGEST_MD5_RESPONSE = "response";
	static final String SB_SASL_DIGEST_MD5_DIGEST_URI = "digest-uri";
	static final String SB_SASL_DIGEST_MD5_NC = "nc";
	static final String SB_SASL_DIGEST_MD5_STALE = "stale";
	static final String SB_SASL_DIGEST_MD5_SERV_NAME = "serv-name";
	static final String SB_SASL_DIGEST_MD5_SERV_TYPE = "serv-type";
	static final String SB_SASL_DIGEST_MD5_HOST = "host";
	static final String SB_SASL_DIGEST_MD5_RESPONSE_AUTH = "rspauth";
	static final String SB_SASL_DIGEST_MD5_AUTH_PARAM = "auth-param";
	/**
	 * Values for the algorithm, qop, charset and cipher directives.
	 */
	static final String SB_SASL_DIGEST_MD5_ALGORITHM_MD5_SESS = "md5-sess";
	static final String SB_SASL_DIGEST_MD5_QOP_AUTH_CONF = "auth-conf";
	static final String SB_SASL_DIGEST_MD5_QOP_AUTH = "auth";
	static final String SB_SASL_DIGEST_MD5_QOP_AUTH_INT = "auth-int";
	static final String SB_SASL_DIGEST_MD5_CHARSET_UTF8 = "utf-8";
	static final String SB_SASL_DIGEST_MD5_CIPHER_3DES = "3des";
	static final String SB_SASL_DIGEST_MD5_CIPHER_RC4 = "rc4";
	static final String SB_SASL_DIGEST_MD5_CIPHER_RC4_40 = "rc4-40";
	static final String SB_SASL_DIGEST_MD5_CIPHER_RC4_56 = "rc4-56";
	static final String SB_SASL_DIGEST_MD5_CIPHER_DES = "des";
	/**
	 * Message templates whose %s or %d placeholder is filled by a formatter, the %d one with a
	 * numeric status.
	 */
	static final String SDigestMD5InvalidServerParameter = "Invalid server parameter: %s";
	static final String SDigestMD5NoRequiredParameter = "Required parameter not specified: %s";
	static final String SDigestMD5RealmError = "Server not contain user specified realm";
	static final String SDuplicateName = "Duplicate name: %s";
	static final String SEmptyChallenge = "Server challenge cannot be empty";
	static final String SEmptyValueName = "Value name cannot be empty";
	static final String SInvalidChallenge = "Server challenge is invalid";
	static final String SRepeatedQuotation = "Repeated quotations not allowed";
	static final String SXOAuth2AuthenticationFailed = "Authentication failed with status %d";
	static final String SXOAuth2UnknownResponse = "Failed to parse server response";

	/**
	 * Tests the branches in a fixed order and returns a new client for the first match, or null
	 * for an empty name or any other name.
	 */
	public static final TElSASLClient createSASLClient(final String SASLType) 
	{
		if (!SBStrUtils.stringIsEmpty(SASLType)) 
		{
			if (SBStrUtils.stringEquals(SASLType, SB_SASL_MECHANISM_PLAIN, true))
				return new TElSASLPlainClient();
			else if (SBStrUtils.stringEquals(SASLType, SB_SASL_MECHANISM_LOGIN, true))
				return new TElSASLLoginClient();
			else if (SBStrUtils.stringEquals(SASLType, SB_SASL_MECHANISM_CRAM_MD5, true))
				return new TElSASLCRAMMD5Client();
			else if (SBStrUtils.stringEquals(SASLType, SB_SASL_MECHANISM_DIGEST_MD5, true))
				return new TElSASLDigestMD5Client();
			else if (SBStrUtils.stringEquals(SASLType, SB_SASL_MECHANISM_XOAUTH2, true))
				return new TElSASLXOAuth2Client();
		}
		
		return null;
	}

	public static final TElSASLClient createSASLClient(final String[] SASLTypes) {	  
		int i;

		// A null array gives -1 here, so the loop is skipped and null is returned.
		int tempforvar_1 = (SASLTypes != null ? SASLTypes.length : 0 )- 1;
		
		if (tempforvar_1 >= 0) {
		i = -1;
		do  {
			i++;		 
			TElSASLClient SASL;			 
			// Example: for {"GSSAPI", "PLAIN"}, GSSAPI yields null and PLAIN then yields a
			// TElSASLPlainClient.
			SASL = createSASLClient(SASLTypes[i]);
			if (SASL != null) 	return SASL;
		}
		while (!(tempforvar_1 <= i));
		}
		
		return null;
		
	}
	 
	 
}
