package jcsipstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * JCSIP backend stand-in, the newsstand: sets of magazines, a set's issues (paged), one magazine,
 * search, banner, password check.
 */
public class NewsstandRoutes implements Routes {

    @Override
    public void register(JcsipServer server) {
        server.get("/api/sets", this::sets);
        server.get("/api/sets/{setId}/magazines", this::setMagazines);
        server.get("/api/magazines/search", this::search);
        server.get("/api/magazines/{magazineId}", this::magazine);
        server.post("/api/magazines/{magazineId}/password", this::checkPassword);
        server.get("/api/banner", this::banner);
    }

    private void sets(Exchange ex) throws IOException {
        Catalog catalog = ex.server().catalog();
        JsonArray array = new JsonArray();
        for (Catalog.MagazineSet set : catalog.sets) {
            array.add(catalog.setJson(ex, set));
        }
        ex.json(Catalog.data(array));
    }

    /** ?offset=&limit= (limit 0 or missing: all), newest first. The id may be a set's secret. */
    private void setMagazines(Exchange ex) throws IOException {
        Catalog catalog = ex.server().catalog();
        Catalog.MagazineSet set = catalog.set(ex.pathParam("setId"));
        if (set == null) {
            ex.error(404, "404", "No such set");
            return;
        }
        List<Catalog.Magazine> page = Catalog.page(catalog.issuesOf(set.id),
                ex.intParam("offset", 0), ex.intParam("limit", 0));
        ex.json(Catalog.data(catalog.magazinesJson(ex, page)));
    }

    private void magazine(Exchange ex) throws IOException {
        Catalog catalog = ex.server().catalog();
        Catalog.Magazine magazine = catalog.magazine(ex.pathParam("magazineId"));
        if (magazine == null) {
            ex.error(404, "404", "No such magazine");
            return;
        }
        ex.json(Catalog.data(catalog.magazineJson(ex, magazine)));
    }

    /** ?keyword=&limit=: case-insensitive match in the issue's or its set's title, newest first. */
    private void search(Exchange ex) throws IOException {
        Catalog catalog = ex.server().catalog();
        String keyword = ex.param("keyword");
        List<Catalog.Magazine> found = new ArrayList<>();
        if (keyword != null && !keyword.trim().isEmpty()) {
            String needle = keyword.trim().toLowerCase(Locale.ROOT);
            for (Catalog.Magazine magazine : catalog.magazines) {
                Catalog.MagazineSet set = catalog.set(magazine.setID);
                if (magazine.title.toLowerCase(Locale.ROOT).contains(needle)
                        || (set != null && set.title.toLowerCase(Locale.ROOT).contains(needle))) {
                    found.add(magazine);
                }
            }
        }
        found.sort((a, b) -> b.date.compareTo(a.date));
        ex.json(Catalog.data(catalog.magazinesJson(ex, Catalog.page(found, 0, ex.intParam("limit", 0)))));
    }

    /** ?appId=&deviceType=&scale=: {"data": image URL} of the matching banner, or data null. */
    private void banner(Exchange ex) throws IOException {
        String appId = ex.param("appId");
        String deviceType = ex.param("deviceType");
        String scale = ex.param("scale");
        Catalog.Banner match = null;
        for (Catalog.Banner banner : ex.server().catalog().banners) {
            boolean appMatches = "*".equals(banner.appId) || banner.appId.equals(appId);
            if (appMatches && banner.deviceType.equalsIgnoreCase(String.valueOf(deviceType))
                    && banner.scale.equalsIgnoreCase(String.valueOf(scale))) {
                match = banner;
                break;
            }
        }
        ex.json(Catalog.data(match == null ? JsonNull.INSTANCE : new JsonPrimitive(ex.url(match.image))));
    }

    /** Form/JSON field password: access "1" when it opens the magazine (or it has none), else "0". */
    private void checkPassword(Exchange ex) throws IOException {
        Catalog.Magazine magazine = ex.server().catalog().magazine(ex.pathParam("magazineId"));
        if (magazine == null) {
            ex.error(404, "404", "No such magazine");
            return;
        }
        String password = ex.param("password");
        boolean open = !magazine.passwordProtected
                || (magazine.password != null && magazine.password.equals(password));
        JsonObject access = new JsonObject();
        access.addProperty("access", open ? "1" : "0");
        JsonObject response = new JsonObject();
        response.add("checkMagazinePassword", access);
        JsonObject json = new JsonObject();
        json.add("response", response);
        ex.json(json);
    }
}
