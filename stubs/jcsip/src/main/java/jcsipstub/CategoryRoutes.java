package jcsipstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * JCSIP backend stand-in, categories: the top categories with their subcategories
 * (categories.json), and the base URLs of their images on this server.
 */
public class CategoryRoutes implements Routes {

    @Override
    public void register(JcsipServer server) {
        server.get("/api/categories", this::categories);
    }

    private void categories(Exchange ex) throws IOException {
        JsonElement categories = ex.server().loadJson("categories.json", JsonElement.class);
        JsonObject json = new JsonObject();
        json.addProperty("topCategoryUrl", ex.url("/images/categories/"));
        json.addProperty("subCategoryUrl", ex.url("/images/categories/sub/"));
        json.add("categories", categories);
        ex.json(Catalog.data(json));
    }
}
