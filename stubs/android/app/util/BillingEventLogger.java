// Stand-in for the Facebook SDK's purchase logger for Play Billing library 2 and newer, which
// facebook-core 8.2.0 lacks. Play Billing can't be had: its stand-in here answers unpaid (no
// purchase, no history), so the logger starts and finds nothing to log.
package app.util;

import android.content.Context;

public final class BillingEventLogger {
    private static Context startedWith;

    public static synchronized void initialize(Context context) {
        startedWith = context;
    }

    /** The context the logger was started with, or null while it has not started. */
    public static synchronized Context startedWith() {
        return startedWith;
    }
}
