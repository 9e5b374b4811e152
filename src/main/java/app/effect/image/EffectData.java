/*
 * Filled by EffectDataLoader.loadEffectData; image already holds the path resolved beside the JSON
 * file.
 */
package app.effect.image;

import app.effect.BaseConfig;

/**
 * The image an image effect lays over the frame, and how opaque (0-255).
 */
public class EffectData extends BaseConfig {
    public String image;
    public int alpha;
}
