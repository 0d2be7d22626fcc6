package jcsipstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Notification settings: the app posts all its toggles as a JSON object (setting name to
 * enabled); they are kept under "notificationSettings" in the attributes of the user logged in on
 * the session, or of the session when nobody is. (The token route is in AccountExtraRoutes.)
 */
public class NotificationRoutes implements Routes {

    public static final String SETTINGS = "notificationSettings";

    @Override
    public void register(JcsipServer server) {
        server.post("/api/notifications/settings", this::saveSettings);
    }

    private void saveSettings(Exchange ex) throws IOException {
        JsonElement body = ex.bodyJson();
        if (body == null || !body.isJsonObject()) {
            ex.json(AccountRoutes.status(AccountRoutes.CODE_MISSING_FIELDS, "Settings are required"));
            return;
        }
        Map<String, Boolean> settings = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : ((JsonObject) body).entrySet()) {
            settings.put(entry.getKey(), entry.getValue().isJsonPrimitive() && entry.getValue().getAsBoolean());
        }
        User user = ex.user();
        if (user != null) {
            user.attributes.put(SETTINGS, settings);
        } else {
            ex.session().attributes.put(SETTINGS, settings);
        }
        ex.json(AccountRoutes.status(null, "Settings saved"));
    }
}
