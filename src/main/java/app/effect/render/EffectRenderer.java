/*
 * Registers with the camera's effect manager when built and leaves it in release; the manager
 * supplies every adjustment value, read afresh on each render. Stage.configure is expected before
 * render, since the turn, the mirroring and the size of a blank frame all come from it.
 */
package app.effect.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;

import app.effect.Effect;
import app.effect.param.EffectType;
import com.dorvenor.camera.CameraController;
import orientation.OrientationManager;

/**
 * Draws the camera frames: turned upright, through the chosen effect's stages, then with the
 * list's adjustments (brightness, contrast, saturation, and beauty softening at the stage's level).
 */
public class EffectRenderer {
    private final CameraController.EffectManager effectManager;
    private final Stage stage = new Stage();
    private OrientationManager orientationManager;
    private Effect effect;

    public EffectRenderer(Context context, CameraController.EffectManager effectManager) {
        this.effectManager = effectManager;
        effectManager.setRenderer(this);
    }

    /** How frames are turned and how strong the beauty softening is. */
    public static class Stage {
        private int rotation;
        private Camera.Size previewSize;
        private boolean mirror;
        /**
         * Counted only up to 5 in render's beauty product; 0 turns softening off.
         */
        private int level = 1;

        public void configure(int rotation, Camera.Size previewSize, boolean mirror) {
            this.rotation = rotation;
            this.previewSize = previewSize;
            this.mirror = mirror;
        }

        public boolean isMirror() {
            return mirror;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

    public Stage getStage() {
        return stage;
    }

    public void setOrientationManager(OrientationManager orientationManager) {
        this.orientationManager = orientationManager;
    }

    public void setEffect(Effect effect) {
        this.effect = effect;
    }

    public Effect getEffect() {
        return effect;
    }

    /**
     * Detaches from the manager and drops the effect, so later renders run no stages.
     */
    public void release() {
        effectManager.setRenderer(null);
        effect = null;
    }

    /** One camera frame as drawn on the screen; no frame yet gives a blank one of the preview size. */
    public Bitmap render(Bitmap frame) {
        if (frame == null) {
            frame = Bitmap.createBitmap(stage.previewSize.width, stage.previewSize.height, Bitmap.Config.ARGB_8888);
        }
        Matrix turn = new Matrix();
        turn.postRotate(stage.rotation);
        // postScale comes after postRotate, so the mirror flips the already turned picture.
        if (stage.mirror) turn.postScale(-1, 1);
        // The result is sized to the turned frame, e.g. a 640x480 frame turned by 90 comes out
        // 480x640.
        Bitmap drawn = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), turn, true);
        if (effect != null) {
            // Orientation is pushed into the effect on every frame, so stages follow the device as
            // it turns.
            if (orientationManager != null) effect.setOrientation(orientationManager.getOrientation());
            drawn = effect.apply(drawn);
        }
        Bitmap out = Bitmap.createBitmap(drawn.getWidth(), drawn.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(adjustments()));
        canvas.drawBitmap(drawn, 0, 0, paint);
        // E.g. beauty 60 at level 2 gives 120, and the same value at level 9 counts as level 5,
        // giving 300.
        int beauty = value(EffectType.BEAUTY) * Math.min(stage.level, 5);
        if (beauty > 0) {
            // Shrinking to an eighth and scaling back up with filtering blurs the picture; at
            // least 1 pixel keeps tiny frames valid.
            Bitmap small = Bitmap.createScaledBitmap(out, Math.max(1, out.getWidth() / 8), Math.max(1, out.getHeight() / 8), true);
            Paint soft = new Paint(Paint.FILTER_BITMAP_FLAG);
            // Alpha grows with beauty: 120 gives 120 * 255 / 500 = 61, and 500 gives 255, fully
            // opaque.
            soft.setAlpha(beauty * 255 / 500);
            canvas.drawBitmap(Bitmap.createScaledBitmap(small, out.getWidth(), out.getHeight(), true), 0, 0, soft);
        }
        return out;
    }

    private int value(EffectType type) {
        return effectManager.getConfig(type).value;
    }

    private ColorMatrix adjustments() {
        ColorMatrix matrix = new ColorMatrix();
        // A saturation value of 50 gives factor 1, the identity; 0 gives grey and 100 doubles
        // saturation.
        matrix.setSaturation(value(EffectType.SATURATION) / 50f);
        float scale = value(EffectType.CONTRAST) / 50f;
        // Contrast scales around mid-grey 128 so that grey stays put, and brightness adds 2 per
        // step from 50: contrast 75 and brightness 60 give scale 1.5 and offset 128 * (1 - 1.5) +
        // 20 = -44.
        float offset = 128 * (1 - scale) + (value(EffectType.BRIGHTNESS) - 50) * 2;
        matrix.postConcat(new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0}));
        return matrix;
    }
}
