/*
 * Checks that createThemedContext reads the materialThemeOverlay attribute from a view's attribute
 * set and wraps the context in a ContextThemeWrapper with that overlay style. It also checks that
 * passing the already-themed context back in returns the same object instead of stacking a second
 * wrapper.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dorvenor.hairfitapp.R;

@RunWith(RobolectricTestRunner.class)
public class ThemeContextWrapperTest {
    @Test
    public void aViewsThemeOverlayWrapsItsContextOnce() {
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(com.google.android.material.R.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Dark")
                .build();

        Context themed = ThemeContextWrapper.createThemedContext(context, attrs, 0, 0);
        assertEquals(R.style.ThemeOverlay_MaterialComponents_Dark, ((ContextThemeWrapper) themed).getThemeResId());
        assertSame(themed, ThemeContextWrapper.createThemedContext(themed, attrs, 0, 0));
    }
}
