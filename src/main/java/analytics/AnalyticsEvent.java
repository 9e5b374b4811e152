/*
 * Making an instance logs the event at once. The category's enum name is the event name, and the
 * label sits in a one-entry map under the key label.
 */
package analytics;

import java.util.Collections;

import app.pelsanex.manager.Analytics;

/**
 * One event of the avatar view, logged when it is made: its category, with the action as label.
 */
public class AnalyticsEvent {
    public enum Category { EDIT, TOUCH }

    public enum Action { FLING_B2T, FLING_T2B, FLING_R2L, FLING_L2R, LONG_PRESS, SINGLE_TAP }

    public AnalyticsEvent(Category category, String label) {
        Analytics.getInstance().logEvent(category.name(), Collections.singletonMap("label", label));
    }
}
