/*
 * Checks that StyleAttributes.resolveColorStateList, given a TypedArray whose textColor points at
 * the design_error color resource under a MaterialComponents light theme, gives a stateful list
 * whose default color matches the one AppCompatResources loads for that resource.
 */
package ui.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import androidx.appcompat.content.res.AppCompatResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dorvenor.hairfitapp.R;

@RunWith(RobolectricTestRunner.class)
public class StyleAttributesTest {
    @Test
    public void aColorAttributeResolvesToItsStateList() {
        Context context = RuntimeEnvironment.getApplication();
        context.setTheme(R.style.Theme_MaterialComponents_Light);
        TypedArray a = context.obtainStyledAttributes(Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textColor, "@color/design_error").build(), new int[]{android.R.attr.textColor});

        // Index 0 is textColor, the only attribute passed to obtainStyledAttributes.
        ColorStateList colors = StyleAttributes.resolveColorStateList(context, a, 0);
        assertTrue(colors.isStateful());
        assertEquals(AppCompatResources.getColorStateList(context, R.color.design_error).getDefaultColor(), colors.getDefaultColor());
        a.recycle();
    }
}
