/*
 * Wraps a shared EffectConfig, so intensity changes are seen by everyone holding the same config.
 */
package app.effect.param;

/**
 * The seek bar's hold on one adjustment: its value as an intensity, kept within its range.
 */
public class EffectParameter {
    private final EffectConfig config;

    public EffectParameter(EffectConfig config) {
        this.config = config;
    }

    public boolean isAdjustable() {
        return config.max > config.min;
    }

    public int getIntensity() {
        return config.value;
    }

    public void setIntensity(int intensity) {
        // E.g. with range 0-100, setting 130 stores 100 and -5 stores 0.
        config.value = Math.max(config.min, Math.min(config.max, intensity));
    }
}
