/*
 * Small view helpers for converting dp to pixels, clamping floats and testing a Y/y flag.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

public class ViewUtils {
	/**
	 * The cast truncates: 10 dp at density 2.625 gives 26.25, which is returned as 26.
	 */
	public static int dpToPx(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * min is checked first, so it wins when min exceeds max.
	 */
	public static float clamp(float value, float min, float max) {
		if (value < min) {
			return min;
		} else if (value > max) {
			return max;
		}
		return value;
	}

	public static boolean isYes(String input) {
		return TextUtils.equals(input, "Y") || TextUtils.equals(input, "y");
	}
}
