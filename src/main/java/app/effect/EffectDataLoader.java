/*
 * Parses the JSON files of catalogue filters into the config objects that CurveEffect, ImageEffect
 * and TipsEffect take. Every loader reads the whole file as UTF-8 through one helper and lets
 * IOException or JSONException reach the caller, so a missing or malformed file yields no config
 * at all.
 */
package app.effect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.effect.curve.CurveConfig;
import app.effect.image.EffectData;
import app.tips.TipsConfig;

/**
 * Reads the JSON file of a filter from the catalogue into the configuration of its stage.
 */
public class EffectDataLoader {
    private static JSONObject read(String path) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
    }

    /** {"points": [[in, out], ...]}: the tone curve through these points. */
    public static CurveConfig loadCurveConfig(String path) throws IOException, JSONException {
        JSONArray points = read(path).getJSONArray("points");
        CurveConfig config = new CurveConfig();
        // Rows are filled in file order and nothing sorts them, so the file must list points by
        // rising input, which CurveEffect's segment search relies on.
        config.points = new int[points.length()][];
        for (int i = 0; i < points.length(); i++) {
            // Only elements 0 and 1 of each pair are read; further numbers are ignored, and a
            // shorter pair throws JSONException.
            config.points[i] = new int[]{points.getJSONArray(i).getInt(0), points.getJSONArray(i).getInt(1)};
        }
        return config;
    }

    /** {"image": file beside the JSON, "alpha": 0-255}: an image laid over the frame. */
    public static EffectData loadEffectData(String path) throws IOException, JSONException {
        JSONObject json = read(path);
        EffectData data = new EffectData();
        // The image name is resolved against the JSON file's own folder, e.g. filter/a.json naming
        // b.png gives filter/b.png.
        data.image = new File(new File(path).getParentFile(), json.getString("image")).getPath();
        // A missing alpha falls back to 255, fully opaque.
        data.alpha = json.optInt("alpha", 255);
        return data;
    }

    /** {"title", "subtitle", "paths": [tip images]}: a tip shown in stages. */
    public static TipsConfig loadTipsConfig(String path) throws IOException, JSONException {
        JSONObject json = read(path);
        TipsConfig config = new TipsConfig();
        // A missing title or subtitle becomes an empty string instead of throwing, while paths is
        // required.
        config.title = json.optString("title");
        config.subtitle = json.optString("subtitle");
        JSONArray paths = json.getJSONArray("paths");
        config.paths = new String[paths.length()];
        for (int i = 0; i < paths.length(); i++) config.paths[i] = paths.getString(i);
        // count mirrors the number of paths; ExtraEffect takes the smaller of it and its image
        // list as the length of its stage cycle.
        config.count = config.paths.length;
        return config;
    }
}
