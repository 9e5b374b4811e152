/*
 * Lazily created singleton; every public method except logScreen ends in logEvent(String, Map), so
 * all events share one format.
 */
package app.pelsanex.manager;

import android.util.Log;

import java.util.Map;

/**
 * The app's screen and event log. No analytics service is served, so each screen and event, with
 * its parameters, goes to the app's log under the tag "Analytics".
 */
public class Analytics {
    private static final String TAG = "Analytics";
    private static Analytics instance;

    public static Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void logScreen(String screenName) {
        Log.i(TAG, "screen " + screenName);
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Map<String, String> params) {
        // A null or empty map adds nothing, e.g. logEvent("open") writes "event open"; a map with
        // entries is appended as its toString.
        Log.i(TAG, "event " + eventName + (params == null || params.isEmpty() ? "" : " " + params));
    }

    public void logEventWithParams(String eventName, Map<String, String> params) {
        logEvent(eventName, params);
    }

    public void trackEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void trackEvent(String eventName, Map<String, String> params) {
        logEvent(eventName, params);
    }
}
