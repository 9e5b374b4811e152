/*
 * Decodes the overlay image once when built and, on every frame, stretches it over the whole frame
 * at the configured alpha, drawing on the frame itself.
 */
package app.effect.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.effect.EffectStage;

/**
 * Lays the effect's image over the whole frame.
 */
public class ImageEffect extends EffectStage {
    private final Bitmap image;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ImageEffect(String path, EffectData data) {
        image = BitmapFactory.decodeFile(data.image);
        paint.setAlpha(data.alpha);
    }

    @Override
    public Bitmap apply(Bitmap frame) {
        // decodeFile gives null for a missing or unreadable file; the frame then passes through
        // unchanged.
        if (image != null) {
            new Canvas(frame).drawBitmap(image, null, new Rect(0, 0, frame.getWidth(), frame.getHeight()), paint);
        }
        return frame;
    }
}
