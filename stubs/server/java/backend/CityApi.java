// The region lookups of the API server stand-in, in two levels: the top-level regions, and the
// sub-regions of the region that code_a names, from stubs/server/data/cities.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

class CityApi {
    /** Answers the request when it is a region lookup, else returns false. */
    static boolean handle(HttpExchange exchange, Backend.Request request) throws IOException {
        JsonObject answer;
        if (request.path.equals("/api/city/v5/category_a")) {
            JsonArray regions = new JsonArray();
            for (JsonElement region : Backend.data("cities.json").getAsJsonArray()) {
                JsonObject item = new JsonObject();
                item.add("code_a", region.getAsJsonObject().get("code_a"));
                item.add("name", region.getAsJsonObject().get("name"));
                regions.add(item);
            }
            answer = Backend.result("SUCCESS", regions);
        } else if (request.path.equals("/api/city/v5/category_b")) {
            answer = Backend.result("INVALID_PARAM", null);
            for (JsonElement region : Backend.data("cities.json").getAsJsonArray()) {
                if (!region.getAsJsonObject().get("code_a").getAsString().equals(request.query.get("code_a"))) continue;
                JsonArray areas = region.getAsJsonObject().getAsJsonArray("areas");
                for (JsonElement area : areas) area.getAsJsonObject().add("code_a", region.getAsJsonObject().get("code_a"));
                answer = Backend.result("SUCCESS", areas);
            }
        } else {
            return false;
        }
        Backend.send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        return true;
    }
}
