// The style room's endpoints of the API server stand-in: the paged hairstyle list, one hairstyle
// with its layers and related hairs, the style model list, and their image files, computed from the
// request and stubs/server/data/telririx.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Answers the style room's paths from the hairstyles and stylemodels arrays of telririx.json.
 * handle dispatches by path, hairList filters and pages summaries, hairDetail adds layer images
 * and related hairs, and styleModel lists a model's images. Each image URL built by fileUrl points
 * at this server's /files/telririx/ path, which imageFile answers with a one-colour image. Unknown
 * paths return false so that Backend can try other routes.
 */
class TelririxApi {
    private static final String[] HAIR_LAYERS = {"BACK", "BODY_SHADOW", "FACE_SHADOW", "HAIR", "CROWN"};
    private static final String[] MODEL_FEATURES = {"BODY", "FACE"};
    private static final Pattern HAIR = Pattern.compile("/api/telririx/v5/hairstyle/(\\d+)");
    private static final Pattern FILE = Pattern.compile("/files/telririx/(\\w+)/(\\d+)/(\\w+)\\.(png|jpg)");

    /** Answers the request when it is one of the style room's, else returns false. */
    static boolean handle(HttpExchange exchange, Backend.Request request) throws IOException {
        Matcher hair = HAIR.matcher(request.path), file = FILE.matcher(request.path);
        JsonObject answer;
        if (request.path.equals("/api/telririx/v5/hairstyle/list")) {
            answer = hairList(request);
        } else if (hair.matches()) {
            // find returns null for an idx that is not in hairstyles, and that is answered as
            // NOT_FOUND.
            JsonObject found = find("hairstyles", Integer.parseInt(hair.group(1)));
            answer = found == null ? Backend.result("NOT_FOUND", null) : Backend.result("SUCCESS", hairDetail(request, found));
        } else if (request.path.equals("/api/telririx/v5/stylemodel/list")) {
            JsonArray list = new JsonArray();
            for (JsonElement model : catalog("stylemodels")) list.add(styleModel(request, model.getAsJsonObject()));
            // All models go out as one page: page number 1, with a total equal to the list size.
            answer = Backend.result("SUCCESS", page(list, 1, list.size()));
        } else if (file.matches()) {
            // Any path that matches FILE gets an image without the catalog being consulted; the
            // content type is image/png or image/jpg, taken from the extension.
            Backend.send(exchange, 200, "image/" + file.group(4), imageFile(request.path, file.group(4)));
            return true;
        } else {
            return false;
        }
        Backend.send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
        return true;
    }

    /** Filtered by gender, by hair_length unless empty, by style_menu unless empty; paged from 1. */
    private static JsonObject hairList(Backend.Request request) {
        // A missing or empty hair_length or style_menu turns that filter off; gender gets no
        // default, so only a missing gender turns its filter off.
        String length = request.query.getOrDefault("hair_length", ""), menu = request.query.getOrDefault("style_menu", "");
        String gender = request.query.get("gender");
        int pageNumber, rows;
        try {
            // Missing or non-numeric values make parseInt throw and are answered as INVALID_PARAM;
            // ranges are left to the paging loop.
            pageNumber = Integer.parseInt(request.query.get("page_number"));
            rows = Integer.parseInt(request.query.get("row_count"));
        } catch (NumberFormatException e) {
            return Backend.result("INVALID_PARAM", null);
        }
        JsonArray matching = new JsonArray();
        for (JsonElement element : catalog("hairstyles")) {
            JsonObject hair = element.getAsJsonObject();
            if (gender != null && !gender.equals(text(hair, "gender"))) continue;
            if (!length.isEmpty() && !length.equals(text(hair, "hair_length"))) continue;
            if (!menu.isEmpty() && !menu.equals(text(hair, "style_menu"))) continue;
            matching.add(summary(request, hair));
        }
        JsonArray list = new JsonArray();
        // With 23 matches and 10 rows, page 2 takes indices 10 to 19 and page 3 takes 20 to 22.
        // Page 0 starts at -10, and rows of 0 or less end at or below 0, so both give an empty
        // list.
        for (int i = (pageNumber - 1) * rows; i >= 0 && i < Math.min(matching.size(), pageNumber * rows); i++) {
            list.add(matching.get(i));
        }
        // The total counts every match, not just this page.
        return Backend.result("SUCCESS", page(list, pageNumber, matching.size()));
    }

    private static JsonObject page(JsonArray list, int pageNumber, int total) {
        JsonObject paging = new JsonObject();
        paging.addProperty("page_number", pageNumber);
        paging.addProperty("total_entry_count", total);
        JsonObject data = new JsonObject();
        data.add("paging", paging);
        data.add("list", list);
        return data;
    }

    /**
     * Holds the five catalog fields plus the thumbnail URL, and is shared by the list and the
     * detail.
     */
    private static JsonObject summary(Backend.Request request, JsonObject hair) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"idx", "name", "gender", "hair_length", "style_menu"}) out.add(key, hair.get(key));
        out.addProperty("img_url", fileUrl(request, "hairstyle", hair, "THUMB", "png"));
        return out;
    }

    private static JsonObject hairDetail(Backend.Request request, JsonObject hair) {
        JsonObject out = summary(request, hair);
        JsonArray images = new JsonArray();
        // Five layer images in HAIR_LAYERS order, each URL under this hair's idx.
        for (String type : HAIR_LAYERS) images.add(image(type, fileUrl(request, "hairstyle", hair, type, "png")));
        JsonObject front = new JsonObject();
        front.add("images", images);
        JsonObject layer = new JsonObject();
        layer.add("front", front);
        out.add("layer", layer);
        JsonArray related = new JsonArray();
        // Each related idx must exist in hairstyles; it is looked up to give that hair's name as
        // title and its thumbnail.
        for (JsonElement idx : hair.getAsJsonArray("related")) {
            JsonObject other = find("hairstyles", idx.getAsInt());
            JsonObject item = new JsonObject();
            item.add("idx", other.get("idx"));
            item.add("title", other.get("name"));
            JsonArray urls = new JsonArray();
            urls.add(fileUrl(request, "hairstyle", other, "THUMB", "png"));
            item.add("image_urls", urls);
            related.add(item);
        }
        out.add("related_hairs", related);
        return out;
    }

    private static JsonObject styleModel(Backend.Request request, JsonObject model) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"idx", "name", "gender"}) out.add(key, model.get(key));
        // The model's own image is model.jpg; its BODY and FACE features follow as body.jpg and
        // face.jpg.
        out.addProperty("img_url", fileUrl(request, "stylemodel", model, "MODEL", "jpg"));
        JsonArray features = new JsonArray();
        for (String type : MODEL_FEATURES) features.add(image(type, fileUrl(request, "stylemodel", model, type, "jpg")));
        JsonObject front = new JsonObject();
        front.add("features", features);
        JsonObject layer = new JsonObject();
        layer.add("front", front);
        out.add("layer", layer);
        return out;
    }

    private static JsonObject image(String type, String url) {
        JsonObject image = new JsonObject();
        image.addProperty("type", type);
        image.addProperty("url", url);
        return image;
    }

    /** Files live on this server, under the host that the client asked. */
    private static String fileUrl(Backend.Request request, String kind, JsonObject item, String type, String ext) {
        return "http://" + request.headers.get("host") + "/files/telririx/" + kind + "/" + item.get("idx").getAsInt()
                + "/" + type.toLowerCase() + "." + ext;
    }

    /** A 64x64 image of one colour taken from the path, so each file differs. */
    private static byte[] imageFile(String path, String format) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // OR with 0x404040 sets bit 6 of each channel, so no channel falls below 64; Color(int)
        // ignores the top byte, so the colour stays opaque.
        int rgb = new Color(path.hashCode() | 0x404040).getRGB();
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO names its JPEG writer jpeg, not jpg.
        ImageIO.write(image, format.equals("jpg") ? "jpeg" : "png", out);
        return out.toByteArray();
    }

    private static JsonArray catalog(String name) {
        // The file is parsed again on every call, so a detail reads it once more for each related
        // hair.
        return Backend.data("telririx.json").getAsJsonObject().getAsJsonArray(name);
    }

    private static JsonObject find(String name, int idx) {
        // A linear search that returns the first item whose idx matches, or null.
        for (JsonElement element : catalog(name)) {
            if (element.getAsJsonObject().get("idx").getAsInt() == idx) return element.getAsJsonObject();
        }
        return null;
    }

    private static String text(JsonObject item, String key) {
        // The key must be present; values are compared as their string form.
        return item.get(key).getAsString();
    }
}
