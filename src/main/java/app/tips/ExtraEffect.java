/*
 * Subclasses supply the images through addImage and say how many stages to cycle through; the
 * image is decoded again on every frame, from a file for catalogue tips or through ConfigLoader
 * from the tips assets otherwise.
 */
package app.tips;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import app.config.ConfigLoader;
import app.context.AppGlobals;
import app.effect.EffectStage;

/**
 * A tip shown over the camera in stages: stage N lays the tip's Nth image over the frame, and each
 * capture taken through it moves to the next stage, back to the first after the last.
 */
public abstract class ExtraEffect extends EffectStage {
    private final List<String> images = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Index of the image shown now; only onCapture moves it.
     */
    private int stage = 0;

    protected abstract int getTipType();

    protected abstract int getImageCount();

    protected abstract int[] getInitialValues();

    /** A tip image: a file for catalogue tips, else one of the app's tips assets. */
    protected void addImage(String image) {
        images.add(image);
    }

    public int getStage() {
        return stage;
    }

    @Override
    public Bitmap apply(Bitmap frame) {
        String name = images.get(stage);
        Bitmap image = getTipType() == TipType.TIPS ? BitmapFactory.decodeFile(name)
                : ConfigLoader.loadBitmap(AppGlobals.appContext, "tips/" + name);
        if (image != null) {
            Matrix matrix = new Matrix();
            // Turns the tip against the device orientation about its own centre, then stretches it
            // by the frame-to-image ratio, so it stays upright for the user.
            matrix.postRotate(-orientation, image.getWidth() / 2f, image.getHeight() / 2f);
            matrix.postScale((float) frame.getWidth() / image.getWidth(), (float) frame.getHeight() / image.getHeight());
            paint.setAlpha(160);
            new Canvas(frame).drawBitmap(image, matrix, paint);
        }
        return frame;
    }

    @Override
    public void onCapture() {
        // The cycle length is the smaller of the declared count and the images added, e.g. 3
        // images with 4 declared give stages 0, 1, 2, 0.
        stage = (stage + 1) % Math.min(getImageCount(), images.size());
    }
}
