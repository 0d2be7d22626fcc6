package jcsipstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JCSIP backend stand-in, notifications: the device's token (form field "token") and the app's toggles (a JSON object,
 * setting name to enabled), kept in the attributes of the user logged in.
 */
public class NotificationRoutes implements Routes {

    public static final String SETTINGS = "notificationSettings";

    @Override
    public void register(JcsipServer server) {
        server.post("/api/notifications/token", this::saveToken);
        server.post("/api/notifications/settings", this::saveSettings);
    }

    private void saveToken(Exchange ex) throws IOException {
        User user = loggedIn(ex);
        if (user != null) {
            user.attributes.put("notificationToken", ex.param("token"));
            ex.json(AccountRoutes.status(null, "Token saved"));
        }
    }

    private void saveSettings(Exchange ex) throws IOException {
        User user = loggedIn(ex);
        if (user != null) {
            Map<String, Boolean> settings = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) ex.bodyJson()).entrySet()) {
                settings.put(entry.getKey(), entry.getValue().getAsBoolean());
            }
            user.attributes.put(SETTINGS, settings);
            ex.json(AccountRoutes.status(null, "Settings saved"));
        }
    }

    /** The user logged in; when there is none, answers a not-logged-in Status and returns null. */
    private static User loggedIn(Exchange ex) throws IOException {
        User user = ex.user();
        if (user == null) {
            ex.json(AccountRoutes.status(AccountRoutes.CODE_NOT_LOGGED_IN, "Not logged in"));
        }
        return user;
    }
}
