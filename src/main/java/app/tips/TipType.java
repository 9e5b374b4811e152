/*
 * ExtraEffect decodes TIPS images from files and any other type from app assets.
 */
package app.tips;

/**
 * Kinds of tip: one read from the filter catalogue, or one built into the app.
 */
public class TipType {
    public static final int TIPS = 0;
    public static final int CLONE_FACE = 1;
}
