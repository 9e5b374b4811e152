/*
 * Static helpers that read style attribute values from TypedArrays. For color lists and drawables
 * they prefer AppCompatResources loading by resource id and fall back to the array's own getter.
 * Dimensions given as theme attribute references are resolved through the context's theme. Two
 * checks compare the configuration's font scale with fixed thresholds.
 */
package ui.style;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

import androidx.appcompat.content.res.AppCompatResources;
import com.google.android.material.resources.TextAppearance;

public class StyleAttributes {

    /**
     * Prefers the color list AppCompatResources loads by resource id. It falls back to the TypedArray's
     * own value when the attribute is absent, holds no resource id (such as an inline color), or
     * AppCompatResources returns null.
     */
    public static ColorStateList resolveColorStateList(Context context, TypedArray a, int index) {
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                final ColorStateList colorStateList = AppCompatResources.getColorStateList(context, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return a.getColorStateList(index);
    }

    /**
     * Uses the same resolution order as resolveColorStateList, for AppCompat's TintTypedArray
     * wrapper.
     */
    public static ColorStateList resolveAppCompatColorStateList(Context context, TintTypedArray a, int index) {
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                final ColorStateList colorStateList = AppCompatResources.getColorStateList(context, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return a.getColorStateList(index);
    }

    // A theme attribute reference is resolved against the context's theme first.
    public static int resolveDimensionPixelSize(Context context, TypedArray a, int index,
            int defaultValue) {
        final TypedValue value = new TypedValue();
        // When the index holds no value, getValue returns false and the plain getter below returns
        // defaultValue. For a theme attribute, value.data holds the referenced attribute id, which
        // is looked up in the theme as a one-entry array.
        if (a.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
            TypedArray secondArray = context.getTheme().obtainStyledAttributes(
                    new int[] { value.data });
            int size = secondArray.getDimensionPixelSize(0, defaultValue);
            // The size is read before recycling, because the array must not be used after it is
            // recycled.
            secondArray.recycle();
            return size;
        }
        return a.getDimensionPixelSize(index, defaultValue);
    }

    /**
     * Same order as for color lists: AppCompatResources first, then the TypedArray's own drawable.
     */
    public static Drawable resolveDrawable(Context context, TypedArray a, int index) {
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable drawable = AppCompatResources.getDrawable(context, resourceId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return a.getDrawable(index);
    }

    /**
     * Returns index when the array has a value there, else fallbackIndex; e.g. with no value at 5
     * and a fallback of 2, the result is 2.
     */
    static int resolveAttributeIndex(TypedArray a, int index, int fallbackIndex) {
        return a.hasValue(index) ? index : fallbackIndex;
    }

    /**
     * Returns null when the attribute is missing or holds no resource id, so callers must handle
     * null.
     */
    public static TextAppearance resolveTextAppearance(Context context, TypedArray a, int index) {
        TextAppearance textAppearance = null;
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                textAppearance = new TextAppearance(context, resourceId);
            }
        }
        return textAppearance;
    }

    public static boolean isLargeFontScale(Context context) {
        // A fontScale of 1.3 counts as large and 1.29 does not; any scale of 2.0 or more is also
        // extra large below.
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    public static boolean isExtraLargeFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale >= 2.0f;
    }
    
}
