/*
 * Reads the two measures from the preferences that HairPrefs gives for the held context, looking
 * them up on every call with no cached value.
 */
package styleparams;

import android.content.Context;

import app.pelsanex.manager.HairPrefs;

/**
 * The face measures that a hairstyle's detail is asked for with: the softness level and the nose
 * diameter, kept in the app's preferences (0 until a measure is saved).
 */
public class StyleParamLoader {
    private static final String KEY_SOFTNESS_LEVEL = "KEY_SOFTNESS_LEVEL";
    private static final String KEY_NOSE_DIAMETER = "KEY_NOSE_DIAMETER";

    private final Context context;

    public StyleParamLoader(Context context) {
        this.context = context;
    }

    public double getSoftnessLevel() {
        // The stored float widens to double, so 0.1f reads back as 0.10000000149011612.
        return HairPrefs.getPreferences(context).getFloat(KEY_SOFTNESS_LEVEL, 0f);
    }

    public double getNoseDiameter() {
        return HairPrefs.getPreferences(context).getFloat(KEY_NOSE_DIAMETER, 0f);
    }
}
