/*
 * Keeps OAuth state in memory only: request_token stores a token with its callback, authenticate
 * adds a verifier, access_token trades a matching token and verifier for an access token, and
 * verify_credentials accepts only access tokens handed out that way.
 */
package jcsipstub;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Twitter's OAuth 1.0a pages and the one REST call the app makes, under /twitter/:
 * request token, authenticate (signs in one local test user at once and sends the browser to the
 * callback with a verifier), access token and verify credentials. Signatures are not checked.
 */
public class TwitterRoutes implements Routes {

    private static final long TEST_USER_ID = 4242L;
    private static final String TEST_USER_NAME = "Tess Tweeter";
    private static final String TEST_USER_SCREEN_NAME = "tess";

    /** Request token: its callback and, once authorized, its verifier. */
    private final Map<String, String[]> requestTokens = new HashMap<>();
    private final Set<String> accessTokens = new HashSet<>();

    @Override
    public void register(JcsipServer server) {
        server.post("/twitter/oauth/request_token", this::requestToken);
        server.get("/twitter/oauth/authenticate", this::authenticate);
        server.post("/twitter/oauth/access_token", this::accessToken);
        server.get("/twitter/1.1/account/verify_credentials.json", this::verifyCredentials);
    }

    private void requestToken(Exchange ex) throws IOException {
        String callback = oauthParam(ex, "oauth_callback");
        String token = "rt" + ex.server().secureString().substring(0, 20);
        requestTokens.put(token, new String[] {callback, null});
        form(ex, "oauth_token=" + token + "&oauth_token_secret=" + ex.server().secureString().substring(0, 20)
                + "&oauth_callback_confirmed=true");
    }

    private void authenticate(Exchange ex) throws IOException {
        String token = ex.param("oauth_token");
        String[] entry = requestTokens.get(token);
        if (entry == null) {
            ex.error(401, "401", "Unknown request token");
            return;
        }
        entry[1] = "v" + ex.server().secureString().substring(0, 16);
        String location = entry[0] + "?oauth_token=" + token + "&oauth_verifier=" + entry[1];
        ex.http().getResponseHeaders().set("Location", location);
        ex.bytes(302, null, null);
    }

    private void accessToken(Exchange ex) throws IOException {
        String token = oauthParam(ex, "oauth_token");
        String verifier = oauthParam(ex, "oauth_verifier");
        String[] entry = requestTokens.get(token);
        if (entry == null || entry[1] == null || !entry[1].equals(verifier)) {
            ex.error(401, "401", "Invalid request token or verifier");
            return;
        }
        requestTokens.remove(token);
        String accessToken = TEST_USER_ID + "-at" + ex.server().secureString().substring(0, 20);
        accessTokens.add(accessToken);
        form(ex, "oauth_token=" + accessToken + "&oauth_token_secret=" + ex.server().secureString().substring(0, 20)
                + "&user_id=" + TEST_USER_ID + "&screen_name=" + TEST_USER_SCREEN_NAME);
    }

    private void verifyCredentials(Exchange ex) throws IOException {
        if (!accessTokens.contains(oauthParam(ex, "oauth_token"))) {
            ex.error(401, "89", "Invalid or expired token");
            return;
        }
        // Unlike Twitter, which answers with the token owner's full user object, every accepted
        // token gets the same fixed user with only these five fields.
        JsonObject user = new JsonObject();
        user.addProperty("id", TEST_USER_ID);
        user.addProperty("id_str", String.valueOf(TEST_USER_ID));
        user.addProperty("name", TEST_USER_NAME);
        user.addProperty("screen_name", TEST_USER_SCREEN_NAME);
        user.addProperty("created_at", "Mon Jan 01 00:00:00 +0000 2018");
        ex.json(user);
    }

    private static void form(Exchange ex, String body) throws IOException {
        ex.bytes(200, "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8));
    }

    /** A parameter of the OAuth Authorization header, else of the query or form. */
    private static String oauthParam(Exchange ex, String name) {
        String header = ex.header("Authorization");
        if (header != null && header.startsWith("OAuth ")) {
            for (String part : header.substring(6).split(",")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                    return Exchange.decode(part.substring(eq + 1).trim().replace("\"", ""));
                }
            }
        }
        return ex.param(name);
    }
}
