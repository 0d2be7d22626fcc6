package jcsipstub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** JCSIP backend stand-in, the logged-in user's library: paged list and removing an issue. */
public class LibraryRoutes implements Routes {

    @Override
    public void register(JcsipServer server) {
        server.get("/api/library", this::library);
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

    private void remove(Exchange ex) throws IOException {
        User user = ex.requireUser();
        if (user != null && !user.library.remove(ex.pathParam("magazineId"))) {
            ex.error(404, "404", "Not in the library");
        }
    }

    /** Puts the issue first in the user's library (once). */
    static void addToLibrary(User user, String magazineId) {
        user.library.remove(magazineId);
        user.library.add(0, magazineId);
    }
}
