package jcsipstub;

import com.google.gson.JsonObject;

/**
 * The update signal. Every answer to an app whose j-app-version (its build number) is below
 * "minimum" carries the header "j-app-update: required", below "latest" "j-app-update: available".
 * Both come from app_version.json, empty there (no update signalled); tests set the fields.
 */
public class AppUpdateRoutes implements Routes {

    public static final String HEADER = "j-app-update";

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
            ex.http().getResponseHeaders().set(HEADER, "required");
        } else if (isBelow(version, latest)) {
            ex.http().getResponseHeaders().set(HEADER, "available");
        }
    }

    /** Dotted numeric versions ("3", "1.2.0"); an empty bound is never above. */
    static boolean isBelow(String version, String bound) {
        if (bound == null || bound.trim().isEmpty()) {
            return false;
        }
        String[] have = version.trim().split("\\.");
        String[] want = bound.trim().split("\\.");
        for (int i = 0; i < Math.max(have.length, want.length); i++) {
            long a = i < have.length ? parse(have[i]) : 0;
            long b = i < want.length ? parse(want[i]) : 0;
            if (a != b) {
                return a < b;
            }
        }
        return false;
    }

    private static long parse(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
