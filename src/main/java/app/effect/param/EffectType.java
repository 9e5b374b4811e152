/*
 * title is a string resource for the list label; in EffectRenderer a value of 50 leaves
 * brightness, contrast and saturation unchanged, and beauty 0 turns softening off.
 */
package app.effect.param;

import com.dorvenor.hairfitapp.R;

/**
 * The adjustments the camera list offers, each with the value it starts at (0-100).
 */
public enum EffectType {
    BRIGHTNESS(R.string.effect_brightness, 50), BEAUTY(R.string.effect_beauty, 0),
    CONTRAST(R.string.effect_contrast, 50), SATURATION(R.string.effect_saturation, 50);

    public final int title;
    public final int initial;

    EffectType(int title, int initial) {
        this.title = title;
        this.initial = initial;
    }
}
