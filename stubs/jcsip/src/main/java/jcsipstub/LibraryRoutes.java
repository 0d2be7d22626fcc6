package jcsipstub;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The logged-in user's library: paged list, adding and removing an issue. */
public class LibraryRoutes implements Routes {

    @Override
    public void register(JcsipServer server) {
        server.get("/api/library", this::library);
        server.post("/api/library/{magazineId}", this::add);
        server.delete("/api/library/{magazineId}", this::remove);
    }

    /** ?offset=&limit= (limit 0 or missing: all), in library order (newest addition first). */
    private void library(Exchange ex) throws IOException {
        User user = ex.requireUser();
        if (user == null) {
            return;
        }
        Catalog catalog = ex.server().catalog();
        List<Catalog.Magazine> magazines = new ArrayList<>();
        for (String id : user.library) {
            Catalog.Magazine magazine = catalog.magazine(id);
            if (magazine != null) {
                magazines.add(magazine);
            }
        }
        List<Catalog.Magazine> page = Catalog.page(magazines, ex.intParam("offset", 0), ex.intParam("limit", 0));
        ex.json(Catalog.data(catalog.magazinesJson(ex, page)));
    }

    private void add(Exchange ex) throws IOException {
        User user = ex.requireUser();
        if (user == null) {
            return;
        }
        String id = ex.pathParam("magazineId");
        if (ex.server().catalog().magazine(id) == null) {
            ex.error(404, "404", "No such magazine");
            return;
        }
        addToLibrary(user, id);
        ex.json(result(id, true));
    }

    private void remove(Exchange ex) throws IOException {
        User user = ex.requireUser();
        if (user == null) {
            return;
        }
        String id = ex.pathParam("magazineId");
        if (!user.library.remove(id)) {
            ex.error(404, "404", "Not in the library");
            return;
        }
        ex.json(result(id, false));
    }

    /** Puts the issue first in the user's library (once). */
    static void addToLibrary(User user, String magazineId) {
        user.library.remove(magazineId);
        user.library.add(0, magazineId);
    }

    private static JsonObject result(String id, boolean inLibrary) {
        JsonObject data = new JsonObject();
        data.addProperty("magazineId", id);
        data.addProperty("inLibrary", inLibrary);
        return Catalog.data(data);
    }
}
