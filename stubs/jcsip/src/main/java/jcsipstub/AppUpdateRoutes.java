package jcsipstub;

import com.google.gson.JsonObject;

/**
 * JCSIP backend stand-in, the update signal. Every answer to an app whose j-app-version (its build number) is below
 * "minimum" carries the header "j-app-update: required", below "latest" "j-app-update: available".
 * Both come from app_version.json, empty there (no update signalled); tests set the fields.
 */
public class AppUpdateRoutes implements Routes {

    public static volatile String latest;
    public static volatile String minimum;

    @Override
    public void register(JcsipServer server) {
        reset(server);
    }

    @Override
    public void reset(JcsipServer server) {
        JsonObject versions = server.loadJson("app_version.json", JsonObject.class);
        latest = versions.get("latest").getAsString();
        minimum = versions.get("minimum").getAsString();
    }

    /** Called for each request before its route answers. */
    static void signal(Exchange ex) {
        String version = ex.header("j-app-version");
        if (version == null) {
            return;
        }
        if (isBelow(version, minimum)) {
            ex.http().getResponseHeaders().set("j-app-update", "required");
        } else if (isBelow(version, latest)) {
            ex.http().getResponseHeaders().set("j-app-update", "available");
        }
    }

    /** An empty bound is never above. */
    private static boolean isBelow(String version, String bound) {
        return !bound.isEmpty() && Integer.parseInt(version) < Integer.parseInt(bound);
    }
}
