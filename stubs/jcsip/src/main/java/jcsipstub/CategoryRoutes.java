package jcsipstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

/**
 * Categories: the top categories with their subcategories (categories.json), and the base URLs of
 * their images on this server.
 */
public class CategoryRoutes implements Routes {

    @Override
    public void register(JcsipServer server) {
        server.get("/api/categories", this::categories);
    }

    private void categories(Exchange ex) throws IOException {
        JsonElement categories = ex.server().loadJson("categories.json", new TypeToken<JsonElement>() { }.getType());
        JsonObject json = new JsonObject();
        json.addProperty("topCategoryUrl", ex.url("/images/categories/"));
        json.addProperty("subCategoryUrl", ex.url("/images/categories/sub/"));
        json.add("categories", categories);
        ex.json(Catalog.data(json));
    }
}
