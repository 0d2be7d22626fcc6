package jcsipstub;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Twitter's OAuth 1.0a pages and the one REST call the app makes, under /twitter/:
 * request token, authorize/authenticate (signs in one local test user at once and sends the browser
 * to the callback with a verifier), access token and verify credentials. Signatures are not
 * checked.
 */
public class TwitterRoutes implements Routes {

    public static final long TEST_USER_ID = 4242L;
    public static final String TEST_USER_NAME = "Tess Tweeter";
    public static final String TEST_USER_SCREEN_NAME = "tess";

    /** Request token: its callback and, once authorized, its verifier. */
    private final Map<String, String[]> requestTokens = new HashMap<>();
    private final Map<String, Long> accessTokens = new HashMap<>();

    @Override
    public void register(JcsipServer server) {
        server.post("/twitter/oauth/request_token", this::requestToken);
        server.get("/twitter/oauth/authenticate", this::authorize);
        server.get("/twitter/oauth/authorize", this::authorize);
        server.post("/twitter/oauth/access_token", this::accessToken);
        server.get("/twitter/1.1/account/verify_credentials.json", this::verifyCredentials);
    }

    @Override
    public void reset(JcsipServer server) {
        requestTokens.clear();
        accessTokens.clear();
    }

    private void requestToken(Exchange ex) throws IOException {
        String callback = oauthParam(ex, "oauth_callback");
        if (callback == null) {
            ex.error(401, "401", "oauth_callback missing");
            return;
        }
        String token = "rt" + ex.server().secureString().substring(0, 20);
        requestTokens.put(token, new String[] {callback, null});
        form(ex, "oauth_token=" + token + "&oauth_token_secret=" + ex.server().secureString().substring(0, 20)
                + "&oauth_callback_confirmed=true");
    }

    private void authorize(Exchange ex) throws IOException {
        String token = ex.query("oauth_token");
        String[] entry = token == null ? null : requestTokens.get(token);
        if (entry == null) {
            ex.error(401, "401", "Unknown request token");
            return;
        }
        entry[1] = "v" + ex.server().secureString().substring(0, 16);
        String location = entry[0] + (entry[0].contains("?") ? "&" : "?")
                + "oauth_token=" + URLEncoder.encode(token, "UTF-8") + "&oauth_verifier=" + entry[1];
        ex.http().getResponseHeaders().set("Location", location);
        ex.bytes(302, "text/html; charset=utf-8", ("<a href=\"" + location + "\">Continue</a>").getBytes(StandardCharsets.UTF_8));
    }

    private void accessToken(Exchange ex) throws IOException {
        String token = oauthParam(ex, "oauth_token");
        String verifier = oauthParam(ex, "oauth_verifier");
        String[] entry = token == null ? null : requestTokens.get(token);
        if (entry == null || entry[1] == null || !entry[1].equals(verifier)) {
            ex.error(401, "401", "Invalid request token or verifier");
            return;
        }
        requestTokens.remove(token);
        String accessToken = TEST_USER_ID + "-at" + ex.server().secureString().substring(0, 20);
        accessTokens.put(accessToken, TEST_USER_ID);
        form(ex, "oauth_token=" + accessToken + "&oauth_token_secret=" + ex.server().secureString().substring(0, 20)
                + "&user_id=" + TEST_USER_ID + "&screen_name=" + TEST_USER_SCREEN_NAME);
    }

    private void verifyCredentials(Exchange ex) throws IOException {
        String token = oauthParam(ex, "oauth_token");
        if (token == null || !accessTokens.containsKey(token)) {
            ex.error(401, "89", "Invalid or expired token");
            return;
        }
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
                    return decode(part.substring(eq + 1).trim().replace("\"", ""));
                }
            }
        }
        return ex.param(name);
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
