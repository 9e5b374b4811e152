/*
 * Keeps one static frame that the renderer sets through setFrame. processImage later writes that
 * frame, fitted into the requested size, as a JPEG and passes its path to the callback. loadBitmap
 * stands apart and decodes one asset. The frame is a single static field, so the latest setFrame
 * call from anywhere is the one written.
 */
package app.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.pelsanex.callback.ResultCallback;

/**
 * Reads the camera's bitmaps from the assets and writes what the renderer drew last to a file.
 */
public class ConfigLoader {
    private static final String TAG = "ConfigLoader";
    /** The last frame the effect renderer drew, read back by processImage like the screen. */
    private static Bitmap frame;

    public static void setFrame(Bitmap rendered) {
        frame = rendered;
    }

    /** A bitmap from the assets, or null when it cannot be read. */
    public static Bitmap loadBitmap(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + assetPath, e);
            return null;
        }
    }

    /**
     * Writes the last rendered frame, fitted to width by height, as a JPEG at filePath and hands
     * that path to the callback (null when nothing could be written).
     */
    public static void processImage(int width, int height, Context context, String filePath,
                                    ResultCallback<String> callback) {
        String written = null;
        if (frame != null && width > 0 && height > 0) {
            // The smaller ratio keeps the aspect ratio and fits both bounds. Example: a 1000 by
            // 500 frame into 400 by 400 gives scale 0.4 and a 400 by 200 image.
            float scale = Math.min((float) width / frame.getWidth(), (float) height / frame.getHeight());
            // Math.max keeps each side at least 1 px, since createScaledBitmap rejects a zero
            // size.
            Bitmap image = Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)),
                    Math.max(1, Math.round(frame.getHeight() * scale)), true);
            try (FileOutputStream out = new FileOutputStream(filePath)) {
                image.compress(Bitmap.CompressFormat.JPEG, 95, out);
                written = filePath;
            } catch (IOException e) {
                Log.e(TAG, "cannot write " + filePath, e);
            }
        }
        // Runs once, on the calling thread, with null when there is no frame, a size is not
        // positive, or writing failed.
        callback.onResult(written);
    }
}
