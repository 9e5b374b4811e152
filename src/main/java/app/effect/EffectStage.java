/*
 * Effect fills orientation, runs apply in chain order, and forwards onCapture to every stage.
 */
package app.effect;

import android.graphics.Bitmap;

/**
 * One step of an effect: takes the frame drawn so far and gives the frame after this step.
 */
public abstract class EffectStage {
    /** How the device is held, in degrees, so that what a stage draws stands upright. */
    protected int orientation;

    public abstract Bitmap apply(Bitmap frame);

    /** A capture was taken through this stage. */
    public void onCapture() {
    }
}
