/*
 * Registers six account routes and keeps login state in the session. accessToken stores a fresh
 * secure string, and login checks the hash against it before setting session.user. Social logins
 * create or reuse a user keyed by provider prefix. createAccount stores sha512 of the plain
 * password, which changePassword compares against.
 */
package jcsipstub;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * JCSIP backend stand-in, accounts: access token (secure string per session), email login, social logins, account
 * creation and password change. Login answers AccountSettings ({"error":0,...} or a non-zero
 * error with code and msg); create and change answer Status ({"status":"ok"|"error",code,message}).
 */
public class AccountRoutes implements Routes {

    static final String CODE_WRONG_CREDENTIALS = "101";
    static final String CODE_NO_TOKEN = "102";
    static final String CODE_EMAIL_TAKEN = "103";
    static final String CODE_WRONG_OLD_PASSWORD = "104";
    static final String CODE_PASSWORDS_DIFFER = "105";
    static final String CODE_NOT_LOGGED_IN = "107";

    @Override
    public void register(JcsipServer server) {
        server.get("/api/account/token", this::accessToken);
        server.post("/api/account/login", this::login);
        server.post("/api/account/social/facebook", ex -> socialLogin(ex, "Facebook", "facebook:"));
        server.post("/api/account/social/twitter", ex -> socialLogin(ex, "Twitter", "twitter:"));
        server.post("/api/account/create", this::createAccount);
        server.post("/api/account/password", this::changePassword);
    }

    /** A fresh secure string for this session; the next login hashes against it. */
    private void accessToken(Exchange ex) throws IOException {
        Session session = ex.session();
        session.secureString = ex.server().secureString();
        JsonObject data = new JsonObject();
        data.addProperty("secureString", session.secureString);
        ex.json(Catalog.data(data));
    }

    /** password = sha512(sha512(plain) + secureString), lowercase hex. */
    private void login(Exchange ex) throws IOException {
        Session session = ex.session();
        String email = ex.param("email");
        String password = ex.param("password");
        if (session.secureString == null) {
            ex.json(accountError(CODE_NO_TOKEN, "Request an access token first"));
            return;
        }
        User user = ex.server().findUserByEmail(email);
        String expected = user == null || user.passwordSha512 == null ? null
                : JcsipServer.sha512Hex(user.passwordSha512 + session.secureString);
        if (expected == null || !expected.equalsIgnoreCase(password)) {
            ex.json(accountError(CODE_WRONG_CREDENTIALS, "Wrong email or password"));
            return;
        }
        String token = ex.param("token");
        if (token != null) {
            user.attributes.put("notificationToken", token);
        }
        session.user = user;
        ex.json(accountSettings(user));
    }

    /** Finds or creates the provider's user and logs the session in. */
    private void socialLogin(Exchange ex, String provider, String prefix) throws IOException {
        String userId = ex.param("userId");
        String fullName = ex.param("fullName");
        User user = ex.server().findUser(prefix + userId);
        if (user == null) {
            user = new User();
            user.id = prefix + userId;
            user.provider = provider;
            user.fullName = fullName;
            ex.server().addUser(user);
        } else if (fullName != null && !fullName.isEmpty()) {
            user.fullName = fullName;
        }
        ex.session().user = user;
        ex.json(accountSettings(user));
    }

    private void createAccount(Exchange ex) throws IOException {
        String fullName = ex.param("fullName");
        String email = ex.param("email");
        String password = ex.param("password");
        if (ex.server().findUserByEmail(email) != null) {
            ex.json(status(CODE_EMAIL_TAKEN, "This email is already registered"));
            return;
        }
        User user = new User();
        user.email = email.trim();
        user.id = user.email;
        user.fullName = fullName.trim();
        user.passwordSha512 = JcsipServer.sha512Hex(password);
        ex.server().addUser(user);
        ex.json(status(null, "Account created"));
    }

    /** Needs a logged-in email user whose password is the old one; new and retyped must match. */
    private void changePassword(Exchange ex) throws IOException {
        User user = ex.user();
        String oldPassword = ex.param("oldPassword");
        String newPassword = ex.param("newPassword");
        String retypePassword = ex.param("retypePassword");
        if (user == null || user.passwordSha512 == null) {
            ex.json(status(CODE_NOT_LOGGED_IN, "Log in with email to change the password"));
        } else if (!JcsipServer.sha512Hex(oldPassword).equals(user.passwordSha512)) {
            ex.json(status(CODE_WRONG_OLD_PASSWORD, "The current password is wrong"));
        } else if (!newPassword.equals(retypePassword)) {
            ex.json(status(CODE_PASSWORDS_DIFFER, "The new passwords differ"));
        } else {
            user.passwordSha512 = JcsipServer.sha512Hex(newPassword);
            ex.json(status(null, "Password changed"));
        }
    }

    static JsonObject accountSettings(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("error", 0);
        json.addProperty("code", "0");
        json.addProperty("msg", "OK");
        json.addProperty("userFullName", user.fullName);
        return json;
    }

    static JsonObject accountError(String code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("error", 1);
        json.addProperty("code", code);
        json.addProperty("msg", message);
        return json;
    }

    /** Status: code null means success. */
    static JsonObject status(String code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("status", code == null ? "ok" : "error");
        json.addProperty("code", code == null ? "0" : code);
        json.addProperty("message", message);
        return json;
    }
}
