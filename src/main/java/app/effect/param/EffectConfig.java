/*
 * Only value can change; EffectParameter keeps writes made through it between min and max.
 */
package app.effect.param;

/**
 * The value of one adjustment that the renderer reads, and the range it may take.
 */
public class EffectConfig {
    public final int min;
    public final int max;
    public int value;

    public EffectConfig(int min, int max, int value) {
        this.min = min;
        this.max = max;
        this.value = value;
    }
}
