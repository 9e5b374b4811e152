// Stand-in for the try-on screen's part of the API server and CDN: the paged hair lists by menu
// type, one hair's detail, the hair colours with their swatches, and the files that a hair's paths
// name.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Serves the try-on screen's hairs without a stored hair list. An idx's hundreds give its menu
 * type's place in the AOS tab_type list of cdn_version.json, plus 1, and its last two digits
 * number the hair from 1 to HAIRS_PER_TYPE. answer dispatches by path and type decodes an idx.
 * hairList pages the hairs, hair builds entries whose paths lead to the /files routes here, and
 * png draws the images. Paths it does not know return false to Backend.
 */
class ExperienceBackend {
    /** Hairs in each menu type: idx = (type's place in the CDN tab types + 1) * 100 + n. */
    static final int HAIRS_PER_TYPE = 25;
    private static final Pattern DETAIL = Pattern.compile("/api/style/v3/hair/(\\d+)");
    /**
     * The six hex digits are the hex_color that the colour list puts into each img_url.
     */
    private static final Pattern SWATCH = Pattern.compile("/files/dye/([0-9A-Fa-f]{6})\\.png");
    /**
     * Group 1 is the hair idx and group 2 one of the file names that hair() writes.
     */
    private static final Pattern FILE = Pattern.compile("/files/hair/(\\d+)/(hair\\.png|hair_mesh\\.bin|hair_dyeing\\.png|thumbnail\\.png)");

    /** Answers the request if it is one of this screen's; false leaves it to Backend. */
    static boolean answer(HttpExchange exchange, Backend.Request request) throws IOException {
        String host = "http://" + request.headers.get("host");
        Matcher detail = DETAIL.matcher(request.path);
        Matcher file = FILE.matcher(request.path);
        Matcher swatch = SWATCH.matcher(request.path);
        JsonObject answer;
        if (request.path.equals("/api/style/v3/hair/list/simple")) {
            answer = hairList(host, request);
        } else if (detail.matches()) {
            int idx = Integer.parseInt(detail.group(1));
            // An idx that type() rejects gets NOT_FOUND and never reaches hair(), which needs a
            // valid type.
            answer = type(idx) == null ? Backend.result("NOT_FOUND", null) : Backend.result("SUCCESS", hair(host, idx));
        } else if (request.path.equals("/api/telririx/v5/haircolor/list")) {
            // data() parses the file anew on each call, so the img_url added below lands only in
            // this answer.
            JsonArray dyes = Backend.data("hair_colors.json").getAsJsonArray();
            dyes.forEach(dye -> dye.getAsJsonObject().addProperty("img_url",
                    host + "/files/dye/" + dye.getAsJsonObject().get("hex_color").getAsString() + ".png"));
            JsonObject list = new JsonObject();
            list.add("list", dyes);
            answer = Backend.result("SUCCESS", list);
        } else if (swatch.matches()) {
            // For FF8000, rgb is 0xFF8000, giving red 255, green 128 and blue 0.
            int rgb = Integer.parseInt(swatch.group(1), 16);
            Backend.send(exchange, 200, "image/png", png(rgb >> 16, rgb >> 8 & 0xff, rgb & 0xff));
            return true;
        } else if (file.matches() && type(Integer.parseInt(file.group(1))) != null) {
            int idx = Integer.parseInt(file.group(1));
            // The mesh is only text; the images take a colour from the idx, for 203 red 87, green
            // 27, blue 80.
            byte[] body = file.group(2).endsWith(".bin") ? ("mesh of hair " + idx).getBytes(StandardCharsets.UTF_8)
                    : png(idx * 37 % 256, idx % 100 * 9 % 256, 80);
            Backend.send(exchange, 200, file.group(2).endsWith(".bin") ? "application/octet-stream" : "image/png", body);
            return true;
        } else {
            return false;
        }
        Backend.send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        return true;
    }

    private static List<JsonElement> types() {
        return Backend.data("cdn_version.json").getAsJsonObject().getAsJsonObject("AOS")
                .getAsJsonObject("exp_info").getAsJsonArray("tab_type").asList();
    }

    /** The menu type of a hair idx, or null when there is no such hair. */
    static String type(int idx) {
        List<JsonElement> types = types();
        // For 203, place is 1 and n is 3, so the second tab type; 100, 126 and 99 all give null.
        int place = idx / 100 - 1, n = idx % 100;
        return place < 0 || place >= types.size() || n < 1 || n > HAIRS_PER_TYPE ? null : types.get(place).getAsString();
    }

    private static JsonObject hairList(String host, Backend.Request request) {
        // String.valueOf turns a missing menu_type into "null"; a type not in the list gives place
        // -1, hence total 0 and an empty page.
        int place = types().indexOf(new com.google.gson.JsonPrimitive(String.valueOf(request.query.get("menu_type"))));
        int page, rows;
        try {
            // A missing or non-numeric value makes parseInt throw NumberFormatException, answered
            // as INVALID_PARAM.
            page = Integer.parseInt(request.query.get("pageNumber"));
            rows = Integer.parseInt(request.query.get("row_count"));
        } catch (NumberFormatException e) {
            return Backend.result("INVALID_PARAM", null);
        }
        if (page < 1 || rows < 1) return Backend.result("INVALID_PARAM", null);
        int total = place < 0 ? 0 : HAIRS_PER_TYPE;
        JsonArray list = new JsonArray();
        // With 10 rows, page 2 gives n 11 to 20, page 3 gives 21 to 25, and page 4 is empty.
        for (int n = (page - 1) * rows + 1; n <= Math.min(total, page * rows); n++) {
            list.add(hair(host, (place + 1) * 100 + n));
        }
        JsonObject paging = new JsonObject();
        paging.addProperty("page_number", page);
        paging.addProperty("total_entry_count", total);
        paging.addProperty("entry_count_per_one_page", rows);
        // Ceiling division with a floor of 1: 25 hairs in rows of 10 give 3, and no hairs still
        // give 1.
        paging.addProperty("last_page_number", Math.max(1, (total + rows - 1) / rows));
        JsonObject data = new JsonObject();
        data.addProperty("section", request.query.get("menu_type"));
        data.add("paging", paging);
        data.add("list", list);
        return Backend.result("SUCCESS", data);
    }

    /** One hair: odd ones can be dyed; its paths name its files on this server. */
    private static JsonObject hair(String host, int idx) {
        // type is non-null here: answer checks type() first, and hairList passes only place >= 0
        // and n from 1 to 25.
        String type = type(idx), files = host + "/files/hair/" + idx + "/";
        JsonObject hair = new JsonObject();
        hair.addProperty("idx", idx);
        hair.addProperty("gender", type.startsWith("man_") ? "M" : "F");
        hair.addProperty("hair_length", type);
        hair.addProperty("name", type + " " + idx % 100);
        hair.addProperty("hair_path", files + "hair.png");
        hair.addProperty("mesh_path", files + "hair_mesh.bin");
        hair.addProperty("dyeing_path", files + "hair_dyeing.png");
        hair.addProperty("model_path", files + "thumbnail.png");
        hair.addProperty("color_yn", idx % 2 == 1 ? "Y" : "N");
        hair.addProperty("mod_time", "2020-01-01 00:00:00");
        return hair;
    }

    /** A small PNG of one colour. */
    private static byte[] png(int r, int g, int b) throws IOException {
        int size = 8;
        // Each of the 8 rows is a filter byte followed by 8 RGB pixels, so 8 * (1 + 24) = 200
        // bytes.
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) r;
                raw[i++] = (byte) g;
                raw[i++] = (byte) b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        // The buffer is larger than the input, so one deflate call takes the whole zlib stream.
        byte[] packed = new byte[raw.length + 64];
        int length = deflater.deflate(packed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        // Width and height are big-endian ints, then bit depth 8, colour type 2 for RGB, and zeros
        // for compression, filter and interlace.
        chunk(data, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(data, "IDAT", java.util.Arrays.copyOf(packed, length));
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /**
     * Writes the length, the type, the body and a CRC32 over type and body, which is the PNG chunk
     * layout.
     */
    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        out.writeInt(body.length);
        out.writeBytes(type);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }
}
