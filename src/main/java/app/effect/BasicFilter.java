/*
 * Copies the frame as mutable ARGB_8888, so later stages draw in place without altering the
 * caller's bitmap.
 */
package app.effect;

import android.graphics.Bitmap;

/**
 * The first stage of every effect: the camera frame as it is, in a copy the next stages draw on.
 */
public class BasicFilter extends EffectStage {
    @Override
    public Bitmap apply(Bitmap frame) {
        return frame.copy(Bitmap.Config.ARGB_8888, true);
    }
}
