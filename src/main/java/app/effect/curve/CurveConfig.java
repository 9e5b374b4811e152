/*
 * Filled by EffectDataLoader.loadCurveConfig and read by CurveEffect's constructor.
 */
package app.effect.curve;

import app.effect.BaseConfig;

/**
 * The points (input, output; 0-255) a tone curve passes through, by input.
 */
public class CurveConfig extends BaseConfig {
    public int[][] points;
}
