/*
 * Validates input by asking ErrorHandler for a message. A null or empty message means the input is
 * valid; otherwise the result is false, and the message is toasted when show is true.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.pelsanex.manager.ErrorHandler;

public class ValidationHelper {
	public static boolean validate(Context context, String input) {
		return validateAndShow(context, input, true);
	}
	public static boolean validateAndShow(Context context, String input, boolean show) {
		String errorMessage = ErrorHandler.getInstance().getErrorMessage(context, input);
		if(!TextUtils.isEmpty(errorMessage)) {
			if(show) {
				Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		return true;
	}
}
