/*
 * A single shared instance, got through getLogger, writes info messages to the Android log under
 * one fixed tag.
 */
package logging;

import android.util.Log;

/**
 * The app's logger: info lines go to the device log under the tag HairFit.
 */
public class Logger {
    private static final Logger logger = new Logger();

    public static Logger getLogger() {
        return logger;
    }

    public void i(String message) {
        Log.i("HairFit", message);
    }
}
