package ObnoRix.Base;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The DIGEST-MD5 mechanism (RFC 2831) with qop "auth": answers the server's digest-challenge with a
 * digest-response, then checks the server's rspauth. OnGetValue gives "serv-type" and "host" (the
 * digest-uri), "realm" (else the server's first realm) and "cnonce" (else 16 random bytes in base64);
 * the user name and password are set as for the other mechanisms.
 */
public class TElSASLDigestMD5Client extends TElSASLClient {
    private static final Pattern DIRECTIVE = Pattern.compile("([\\w-]+)\\s*=\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,\\s]*))");
    protected TSBSASLGetValueEvent FOnGetValue;
    private String FResponseAuth;

    public void setOnGetValue(TSBSASLGetValueEvent value) {
        FOnGetValue = value;
    }

    private String value(String name) {
        String[] v = {null};
        if (FOnGetValue != null)
            FOnGetValue.invoke(name, v);
        return v[0] == null ? "" : v[0];
    }

    private static String md5Hex(byte[] data) throws java.security.GeneralSecurityException {
        return SBUtils.binaryToString(MessageDigest.getInstance("MD5").digest(data)).toLowerCase();
    }

    /** KD(HEX(H(A1)), nonce:nc:cnonce:qop:HEX(H(A2))) of RFC 2831 section 2.1.2.1. */
    private static String kd(String ha1, String nonce, String cnonce, String a2) throws java.security.GeneralSecurityException {
        String s = ha1 + ":" + nonce + ":00000001:" + cnonce + ":auth:" + md5Hex(a2.getBytes(StandardCharsets.ISO_8859_1));
        return md5Hex(s.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static String quote(String s) {
        return "\"" + s.replaceAll("[\"\\\\]", "\\\\$0") + "\"";
    }

    @Override
    public byte[] processChallenge(byte[] challenge) {
        if (challenge == null || challenge.length == 0)
            throw new EObnoRixError(SBSASL.SB_SASL_DIGEST_ERROR_INVALID_CHALLENGE, SBSASL.SEmptyChallenge);
        Map<String, String> d = new HashMap<String, String>();
        Matcher m = DIRECTIVE.matcher(new String(challenge, StandardCharsets.UTF_8));
        while (m.find())
            d.putIfAbsent(m.group(1).toLowerCase(), m.group(2) != null ? m.group(2).replaceAll("\\\\(.)", "$1") : m.group(3));
        if (FResponseAuth != null) {
            if (!FResponseAuth.equals(d.get(SBSASL.SB_SASL_DIGEST_MD5_RESPONSE_AUTH)))
                throw new EObnoRixError(SBSASL.SB_SASL_DIGEST_ERROR_INVALID_CHALLENGE, SBSASL.SInvalidChallenge);
            FComplete = true;
            return new byte[0];
        }
        String nonce = d.get(SBSASL.SB_SASL_DIGEST_MD5_NONCE);
        if (nonce == null)
            throw new EObnoRixError(SBSASL.SB_SASL_DIGEST_ERROR_INVALID_CHALLENGE, SBSASL.SDigestMD5InvalidServerParameter, SBSASL.SB_SASL_DIGEST_MD5_NONCE);
        boolean utf8 = SBSASL.SB_SASL_DIGEST_MD5_CHARSET_UTF8.equalsIgnoreCase(d.get(SBSASL.SB_SASL_DIGEST_MD5_CHARSET));
        Charset cs = utf8 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1;
        String servType = value(SBSASL.SB_SASL_DIGEST_MD5_SERV_TYPE), host = value(SBSASL.SB_SASL_DIGEST_MD5_HOST);
        if (servType.isEmpty() || host.isEmpty())
            throw new EObnoRixError(SBSASL.SB_SASL_DIGEST_ERROR_PARAMETER_NOT_SPECIFIED, SBSASL.SDigestMD5NoRequiredParameter,
                servType.isEmpty() ? SBSASL.SB_SASL_DIGEST_MD5_SERV_TYPE : SBSASL.SB_SASL_DIGEST_MD5_HOST);
        String uri = servType + "/" + host;
        String realm = value(SBSASL.SB_SASL_DIGEST_MD5_REALM);
        if (realm.isEmpty())
            realm = d.getOrDefault(SBSASL.SB_SASL_DIGEST_MD5_REALM, "");
        String cnonce = value(SBSASL.SB_SASL_DIGEST_MD5_CNONCE);
        if (cnonce.isEmpty()) {
            byte[] r = new byte[16];
            new java.security.SecureRandom().nextBytes(r);
            cnonce = SBEncoding.base64EncodeArray(r, false);
        }
        try {
            // with charset utf-8, each of user name, realm and password that ISO 8859-1 holds is still hashed
            // in ISO 8859-1 (RFC 2831 section 2.1.2.1)
            MessageDigest md = MessageDigest.getInstance("MD5");
            for (String s : new String[] {FUserName, ":", realm, ":", FPassword})
                md.update(s.getBytes(StandardCharsets.ISO_8859_1.newEncoder().canEncode(s) ? StandardCharsets.ISO_8859_1 : cs));
            java.io.ByteArrayOutputStream a1 = new java.io.ByteArrayOutputStream();
            a1.writeBytes(md.digest());
            a1.writeBytes((":" + nonce + ":" + cnonce).getBytes(cs));
            String ha1 = md5Hex(a1.toByteArray());
            FResponseAuth = kd(ha1, nonce, cnonce, ":" + uri);
            return ((utf8 ? "charset=utf-8," : "") + "username=" + quote(FUserName) + (realm.isEmpty() ? "" : ",realm=" + quote(realm))
                + ",nonce=" + quote(nonce) + ",nc=00000001,cnonce=" + quote(cnonce) + ",digest-uri=" + quote(uri)
                + ",response=" + kd(ha1, nonce, cnonce, "AUTHENTICATE:" + uri) + ",qop=auth").getBytes(cs);
        } catch (java.security.GeneralSecurityException e) {
            throw new EObnoRixError(SBSASL.SB_SASL_DIGEST_ERROR_INVALID_CHALLENGE, SBSASL.SInvalidChallenge);
        }
    }
}
