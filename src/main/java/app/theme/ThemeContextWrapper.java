/*
 * Chooses the context a view should use from its attributes. When materialThemeOverlay resolves to
 * a style that is not already the context's theme, it wraps the context in a ContextThemeWrapper
 * with that style and then layers android:theme or app:theme on top. Otherwise it returns the
 * context unchanged.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class ThemeContextWrapper {
    private static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
    private static final int[] styleAttrs = {R.attr.materialThemeOverlay};
    
    private static int getThemeOverlayId(Context context, AttributeSet attrs) {
        int themeOverlayId = 0;
        int directThemeId = 0;
        
        // android:theme wins over app:theme; for example, when both are set, the android:theme id
        // is returned. The result is 0 when neither is set.
        TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);
        directThemeId = a.getResourceId(0, 0);
        themeOverlayId = a.getResourceId(1, 0);
        a.recycle();

        return (directThemeId != 0) ? directThemeId : themeOverlayId;
    }
    
    private static int getStyleAttrId(Context context, AttributeSet attrs,
    		int defStyle, int defStyleRes) {
    	// The overlay is resolved from the attribute set first, then from the defStyle attribute
    	// and the defStyleRes fallback.
    	TypedArray a = context.obtainStyledAttributes(
    			attrs, styleAttrs, defStyle, defStyleRes);
    	int styleId = a.getResourceId(0, 0);
    	a.recycle();
    	return styleId;
    }
    
    public static Context createThemedContext(Context context,
    		AttributeSet attrs, int defStyle, int defStyleRes) {
    
    	int styleId = getStyleAttrId(context, attrs, defStyle, defStyleRes);
    	boolean wasThemeApplied = false;
    	
    	if (context instanceof ContextThemeWrapper) {
    		wasThemeApplied = ((ContextThemeWrapper) context).getThemeResId() == styleId;
    	}
    	// A style id of 0 means no overlay is set; a matching theme id means the context already
    	// uses this style, so no new wrapper is made.
    	if (styleId == 0 || wasThemeApplied) {
    		return context;
    	} else {
    		Context wrapper = new ContextThemeWrapper(context, styleId);
    		int themeId = getThemeOverlayId(context, attrs);
    		if (themeId != 0) {
    			// Applying with force true lets the view's own theme attributes override values
    			// from the overlay style.
    			wrapper.getTheme().applyStyle(themeId,  true);
    		}
    		return wrapper;
    	}
    }
}
