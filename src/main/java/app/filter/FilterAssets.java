/*
 * Order matters: baseDir is set before copying, and items is refilled only from the copied
 * catalog.json. An IO or JSON error is logged and ends the run: before the list is read, items
 * keeps its old contents; during it, items holds only the entries read so far.
 */
package app.filter;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Copies the filter catalogue from the assets (filter/catalog) into the app's files and reads its
 * list (catalog.json) into FilterCatalog.items.
 */
public class FilterAssets {
    private static final String ASSETS = "filter/catalog";

    public static void copyAll(Context context) {
        File dir = new File(context.getFilesDir(), "filter");
        // Set before any copying, so baseDir points at the folder even if copying then fails.
        FilterPaths.baseDir = dir.getPath();
        try {
            dir.mkdirs();
            for (String name : context.getAssets().list(ASSETS)) {
                try (InputStream in = context.getAssets().open(ASSETS + "/" + name);
                     FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                    byte[] buffer = new byte[8192];
                    // Stops when read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
            }
            JSONArray list = new JSONArray(new String(Files.readAllBytes(new File(dir, "catalog.json").toPath()),
                    StandardCharsets.UTF_8));
            // Cleared first so repeated calls do not duplicate entries.
            FilterCatalog.items.clear();
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                FilterCatalog.items.add(new FilterCatalog.FilterItem(item.getInt("type"), item.getString("name")));
            }
        } catch (IOException | JSONException e) {
            Log.e("FilterAssets", "cannot copy the filter catalogue", e);
        }
    }
}
