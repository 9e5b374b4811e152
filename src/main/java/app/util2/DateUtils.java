/*
 * Counts the whole days between a timestamp string and now.
 */
package app.util2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateUtils {
	public static long daysSince(String day) {
		// Stays Integer.MIN_VALUE when the string is null or fails to parse, which marks that
		// there is no result.
		long diffDays = Integer.MIN_VALUE;
		try {
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");

			Date previousDate = dateFormat.parse(day);
			Date currentDate = dateFormat.parse(dateFormat.format(new Date()));

			long diff = currentDate.getTime() - previousDate.getTime();
			// Truncates toward zero: 36 hours ago gives 1, and 36 hours ahead gives -1.
			diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
		} catch (Exception ignored) {
		}
		return diffDays;
	}
}
