// Stand-in for the AWS Cognito user pool and identity pool: an HTTP server on 127.0.0.1 that answers the SDK's AWS JSON 1.1 calls.
package stubs.cognito;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Keeps users (salt and SRP verifier, never the password), pending codes, issued tokens and
 * identities in memory. The pool id that the app's awsconfiguration.json names must be
 * {@link #poolId()} (setting security.cognito.poolId), since the SRP proof is bound to it.
 */
public final class CognitoServer {

    /** Lifetime of the issued id and access tokens; the SDK refreshes them once they are within 5 minutes of it. */
    public static volatile int tokenSeconds = 3600;

    private static final Gson GSON = new Gson();
    /**
     * Tokens are signed HS256 with this key, made anew at each JVM start, where Cognito signs
     * RS256 with keys it publishes, so a client that checks signatures against Cognito's keys
     * rejects these tokens.
     */
    private static final byte[] SIGNING_KEY = Srp.sha256(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));

    private static HttpServer server;
    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, Object[]> srpSessions = new HashMap<>();
    private static final Map<String, String> accessTokens = new HashMap<>();
    private static final Map<String, String> refreshTokens = new HashMap<>();
    private static final Map<String, String> idTokens = new HashMap<>();
    private static final Map<String, String> identities = new HashMap<>();
    private static final Map<String, String> secretKeys = new HashMap<>();
    /**
     * Codes here stay valid until used or replaced by a newer one, whereas Cognito's codes expire.
     */
    private static final Map<String, String> codes = new HashMap<>();

    private static final class User {
        String name;
        BigInteger salt;
        BigInteger verifier;
        boolean confirmed;
        final Map<String, String> attributes = new LinkedHashMap<>();
    }

    private static final class Fault extends Exception {
        final String type;

        Fault(String type, String message) {
            super(message);
            this.type = type;
        }
    }

    private CognitoServer() {
    }

    public static String poolId() {
        return System.getProperty("security.cognito.poolId", "us-east-1_StandIn");
    }

    /**
     * Starts the server on 127.0.0.1 (port 0 = any free port) and returns its port. Also installs
     * the AndroidKeyStore stand-in that the SDK's token cache needs under Robolectric.
     */
    public static synchronized int start(int port) throws IOException {
        stop();
        AndroidKeyStore.install();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", CognitoServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The last code mailed to the user (sign-up confirmation or password reset), as the mail would carry it. */
    public static synchronized String code(String username) {
        return codes.get(username);
    }

    /** A user's attribute as the pool keeps it (for example "sub", the user's id in the pool), or null. */
    public static synchronized String attribute(String username, String name) {
        User user = users.get(username);
        return user == null ? null : user.attributes.get(name);
    }

    /** The secret of AWS credentials issued by GetCredentialsForIdentity, or null if none was issued with this key id. */
    public static synchronized String secretKey(String accessKeyId) {
        return secretKeys.get(accessKeyId);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String target = String.valueOf(exchange.getRequestHeaders().getFirst("X-Amz-Target"));
        JsonObject request;
        try (InputStreamReader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            request = GSON.fromJson(in, JsonObject.class);
        }
        int status = 200;
        JsonObject response;
        try {
            synchronized (CognitoServer.class) {
                response = call(target.substring(target.indexOf('.') + 1), request == null ? new JsonObject() : request);
            }
        } catch (Fault fault) {
            status = 400;
            response = new JsonObject();
            response.addProperty("__type", fault.type);
            response.addProperty("message", fault.getMessage());
        }
        byte[] body = GSON.toJson(response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/x-amz-json-1.1");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject call(String op, JsonObject req) throws Fault {
        JsonObject res = new JsonObject();
        switch (op) {
            case "SignUp": {
                String name = str(req, "Username");
                if (users.containsKey(name)) {
                    throw new Fault("UsernameExistsException", "User already exists");
                }
                User user = new User();
                user.name = name;
                setPassword(user, str(req, "Password"));
                user.attributes.put("sub", UUID.randomUUID().toString());
                putAttributes(user, req.getAsJsonArray("UserAttributes"));
                users.put(name, user);
                res.addProperty("UserConfirmed", false);
                res.addProperty("UserSub", user.attributes.get("sub"));
                res.add("CodeDeliveryDetails", mail(user));
                return res;
            }
            case "ResendConfirmationCode":
                res.add("CodeDeliveryDetails", mail(user(str(req, "Username"))));
                return res;
            case "ConfirmSignUp": {
                User user = user(str(req, "Username"));
                checkCode(user, str(req, "ConfirmationCode"));
                user.confirmed = true;
                user.attributes.put("email_verified", "true");
                return res;
            }
            case "InitiateAuth":
                return initiateAuth(req);
            case "RespondToAuthChallenge":
                return respondToChallenge(req);
            case "ForgotPassword":
                res.add("CodeDeliveryDetails", mail(user(str(req, "Username"))));
                return res;
            case "ConfirmForgotPassword": {
                User user = user(str(req, "Username"));
                checkCode(user, str(req, "ConfirmationCode"));
                setPassword(user, str(req, "Password"));
                return res;
            }
            case "ChangePassword": {
                User user = signedIn(req);
                if (!Srp.verifier(poolName(), user.name, str(req, "PreviousPassword"), user.salt).equals(user.verifier)) {
                    throw new Fault("NotAuthorizedException", "Incorrect username or password.");
                }
                setPassword(user, str(req, "ProposedPassword"));
                return res;
            }
            case "UpdateUserAttributes":
                putAttributes(signedIn(req), req.getAsJsonArray("UserAttributes"));
                // When the email changes, no verification code is sent and email_verified keeps
                // its old value, unlike Cognito for attributes it verifies.
                res.add("CodeDeliveryDetailsList", new JsonArray());
                return res;
            case "GetUser": {
                User user = signedIn(req);
                JsonArray attributes = new JsonArray();
                for (Map.Entry<String, String> e : user.attributes.entrySet()) {
                    JsonObject a = new JsonObject();
                    a.addProperty("Name", e.getKey());
                    a.addProperty("Value", e.getValue());
                    attributes.add(a);
                }
                res.addProperty("Username", user.name);
                res.add("UserAttributes", attributes);
                res.add("MFAOptions", new JsonArray());
                return res;
            }
            // No device is ever remembered, so the list is always empty and forgetting a device
            // does nothing.
            case "ListDevices":
                signedIn(req);
                res.add("Devices", new JsonArray());
                return res;
            case "ForgetDevice":
                signedIn(req);
                return res;
            case "GlobalSignOut": {
                String name = signedIn(req).name;
                accessTokens.values().removeIf(name::equals);
                refreshTokens.values().removeIf(name::equals);
                return res;
            }
            case "GetId": {
                String sub = loginSub(req);
                // The request's IdentityPoolId is never read, so all identity pools share these
                // identities, and a request without Logins gets a new guest identity with no check
                // of whether the pool allows guests.
                String id = sub == null ? null : identities.get(sub);
                if (id == null) {
                    id = "us-east-1:" + UUID.randomUUID();
                    identities.put(sub == null ? id : sub, id);
                }
                res.addProperty("IdentityId", id);
                return res;
            }
            case "GetCredentialsForIdentity": {
                String id = str(req, "IdentityId");
                String sub = loginSub(req);
                if (!id.equals(identities.get(sub == null ? id : sub))) {
                    throw new Fault("NotAuthorizedException", "Logins don't match the identity " + id);
                }
                String keyId = "ASIA" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase(Locale.ROOT);
                String secret = UUID.randomUUID().toString().replace("-", "");
                secretKeys.put(keyId, secret);
                JsonObject credentials = new JsonObject();
                credentials.addProperty("AccessKeyId", keyId);
                credentials.addProperty("SecretKey", secret);
                credentials.addProperty("SessionToken", UUID.randomUUID().toString());
                credentials.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
                res.addProperty("IdentityId", id);
                res.add("Credentials", credentials);
                return res;
            }
            default:
                throw new Fault("UnknownOperationException", op);
        }
    }

    private static JsonObject initiateAuth(JsonObject req) throws Fault {
        JsonObject params = req.getAsJsonObject("AuthParameters");
        String flow = str(req, "AuthFlow");
        if ("REFRESH_TOKEN_AUTH".equals(flow) || "REFRESH_TOKEN".equals(flow)) {
            // Refresh tokens here have no expiry of their own and stay valid until GlobalSignOut
            // removes them.
            String name = refreshTokens.get(str(params, "REFRESH_TOKEN"));
            if (name == null || !users.containsKey(name)) {
                throw new Fault("NotAuthorizedException", "Invalid Refresh Token");
            }
            JsonObject res = new JsonObject();
            // ClientId is copied into the tokens but never checked against any app client, where
            // Cognito rejects unknown ones.
            res.add("AuthenticationResult", tokens(users.get(name), str(req, "ClientId"), false));
            res.add("ChallengeParameters", new JsonObject());
            return res;
        }
        // Only the SRP and refresh-token flows are served; Cognito's USER_PASSWORD_AUTH and custom
        // flows fail here.
        if (!"USER_SRP_AUTH".equals(flow)) {
            throw new Fault("InvalidParameterException", "Unsupported AuthFlow " + flow);
        }
        User user = user(str(params, "USERNAME"));
        Srp srp = new Srp(user.verifier);
        byte[] secretBlock = new byte[64];
        Srp.RANDOM.nextBytes(secretBlock);
        String session = UUID.randomUUID().toString();
        srpSessions.put(session, new Object[] {user.name, srp, new BigInteger(str(params, "SRP_A"), 16), secretBlock});
        JsonObject challenge = new JsonObject();
        challenge.addProperty("USERNAME", user.name);
        challenge.addProperty("USER_ID_FOR_SRP", user.name);
        challenge.addProperty("SALT", user.salt.toString(16));
        challenge.addProperty("SRP_B", srp.B.toString(16));
        challenge.addProperty("SECRET_BLOCK", Base64.getEncoder().encodeToString(secretBlock));
        JsonObject res = new JsonObject();
        res.addProperty("ChallengeName", "PASSWORD_VERIFIER");
        res.addProperty("Session", session);
        res.add("ChallengeParameters", challenge);
        return res;
    }

    private static JsonObject respondToChallenge(JsonObject req) throws Fault {
        JsonObject answers = req.getAsJsonObject("ChallengeResponses");
        Object[] session = srpSessions.remove(str(req, "Session"));
        if (!"PASSWORD_VERIFIER".equals(str(req, "ChallengeName")) || session == null) {
            throw new Fault("NotAuthorizedException", "Invalid session for the user.");
        }
        User user = users.get((String) session[0]);
        byte[] key = ((Srp) session[1]).key((BigInteger) session[2]);
        String timestamp = str(answers, "TIMESTAMP");
        if (key == null || !fresh(timestamp)) {
            throw new Fault("NotAuthorizedException", "Incorrect username or password.");
        }
        byte[] expected = Srp.hmac(key, Srp.utf8(poolName()), Srp.utf8(user.name), (byte[]) session[3], Srp.utf8(timestamp));
        byte[] given = Base64.getDecoder().decode(str(answers, "PASSWORD_CLAIM_SIGNATURE"));
        if (!MessageDigest.isEqual(expected, given)) {
            throw new Fault("NotAuthorizedException", "Incorrect username or password.");
        }
        if (!user.confirmed) {
            throw new Fault("UserNotConfirmedException", "User is not confirmed.");
        }
        JsonObject res = new JsonObject();
        res.add("AuthenticationResult", tokens(user, str(req, "ClientId"), true));
        res.add("ChallengeParameters", new JsonObject());
        return res;
    }

    /** The client's TIMESTAMP ("EEE MMM d HH:mm:ss z yyyy", UTC) must be within 5 minutes of now. */
    private static boolean fresh(String timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return Math.abs(format.parse(timestamp).getTime() - System.currentTimeMillis()) < 300_000;
        } catch (Exception e) {
            return false;
        }
    }

    private static JsonObject tokens(User user, String clientId, boolean withRefresh) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject id = claims(user, now, "id");
        id.addProperty("aud", clientId);
        id.addProperty("cognito:username", user.name);
        // Attributes go in as strings, so email_verified is the string "true" where Cognito's id
        // token gives a JSON boolean.
        for (Map.Entry<String, String> e : user.attributes.entrySet()) {
            id.addProperty(e.getKey(), e.getValue());
        }
        JsonObject access = claims(user, now, "access");
        // The access token has no scope claim, which Cognito's access tokens carry.
        access.addProperty("client_id", clientId);
        access.addProperty("username", user.name);
        JsonObject result = new JsonObject();
        String idToken = jwt(id);
        String accessToken = jwt(access);
        idTokens.put(idToken, user.attributes.get("sub"));
        accessTokens.put(accessToken, user.name);
        result.addProperty("IdToken", idToken);
        result.addProperty("AccessToken", accessToken);
        result.addProperty("ExpiresIn", tokenSeconds);
        result.addProperty("TokenType", "Bearer");
        if (withRefresh) {
            String refresh = UUID.randomUUID() + "." + UUID.randomUUID();
            refreshTokens.put(refresh, user.name);
            result.addProperty("RefreshToken", refresh);
        }
        return result;
    }

    private static JsonObject claims(User user, long now, String use) {
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", user.attributes.get("sub"));
        // The issuer always names us-east-1, whatever region the pool id carries.
        claims.addProperty("iss", "https://cognito-idp.us-east-1.amazonaws.com/" + poolId());
        claims.addProperty("token_use", use);
        claims.addProperty("auth_time", now);
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + tokenSeconds);
        claims.addProperty("jti", UUID.randomUUID().toString());
        return claims;
    }

    /** An HS256 JWT signed with this server's random key. */
    private static String jwt(JsonObject payload) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String body = b64.encodeToString(Srp.utf8("{\"alg\":\"HS256\",\"typ\":\"JWT\"}")) + "."
                + b64.encodeToString(Srp.utf8(GSON.toJson(payload)));
        return body + "." + b64.encodeToString(Srp.hmac(SIGNING_KEY, Srp.utf8(body)));
    }

    /** The user of a live access token that this server issued. */
    private static User signedIn(JsonObject req) throws Fault {
        String token = str(req, "AccessToken");
        String name = accessTokens.get(token);
        if (name == null || !users.containsKey(name)) {
            throw new Fault("NotAuthorizedException", "Access Token has been revoked");
        }
        String payload = new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8);
        if (GSON.fromJson(payload, JsonObject.class).get("exp").getAsLong() * 1000 < System.currentTimeMillis()) {
            throw new Fault("NotAuthorizedException", "Access Token has expired");
        }
        return users.get(name);
    }

    /** The sub of the id token given in Logins, null without Logins. */
    private static String loginSub(JsonObject req) throws Fault {
        JsonObject logins = req.getAsJsonObject("Logins");
        if (logins == null || logins.size() == 0) {
            return null;
        }
        for (Map.Entry<String, JsonElement> e : logins.entrySet()) {
            String sub = idTokens.get(e.getValue().getAsString());
            if (sub != null && e.getKey().endsWith("/" + poolId())) {
                return sub;
            }
        }
        throw new Fault("NotAuthorizedException", "Invalid login token.");
    }

    private static User user(String name) throws Fault {
        User user = users.get(name);
        if (user == null) {
            throw new Fault("UserNotFoundException", "User does not exist.");
        }
        return user;
    }

    private static void setPassword(User user, String password) throws Fault {
        // Only an empty password is refused; the pool's password policy that Cognito applies is
        // not checked.
        if (password.isEmpty()) {
            throw new Fault("InvalidPasswordException", "Password is empty.");
        }
        user.salt = new BigInteger(128, Srp.RANDOM);
        user.verifier = Srp.verifier(poolName(), user.name, password, user.salt);
    }

    private static void putAttributes(User user, JsonArray attributes) {
        if (attributes != null) {
            for (JsonElement e : attributes) {
                JsonObject a = e.getAsJsonObject();
                user.attributes.put(str(a, "Name"), str(a, "Value"));
            }
        }
    }

    /** Makes a new 6-digit code for the user and says where it went, as Cognito's CodeDeliveryDetails. */
    private static JsonObject mail(User user) {
        // Nothing is mailed; the code is only kept so that code() can hand it to the caller.
        codes.put(user.name, String.format(Locale.ROOT, "%06d", Srp.RANDOM.nextInt(1_000_000)));
        String email = user.attributes.getOrDefault("email", user.name);
        JsonObject details = new JsonObject();
        details.addProperty("Destination", email.charAt(0) + "***" + email.substring(Math.max(email.indexOf('@'), 0)));
        details.addProperty("DeliveryMedium", "EMAIL");
        details.addProperty("AttributeName", "email");
        return details;
    }

    private static void checkCode(User user, String code) throws Fault {
        if (!code.equals(codes.get(user.name))) {
            throw new Fault("CodeMismatchException", "Invalid verification code provided, please try again.");
        }
        codes.remove(user.name);
    }

    private static String poolName() {
        return poolId().substring(poolId().indexOf('_') + 1);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
