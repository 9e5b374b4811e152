// Stand-in for Firebase Cloud Messaging, which is not served: it keeps the push topics that the
// app subscribes to, and no push arrives.
package com.google.firebase.messaging;

import android.util.Log;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final Set<String> topics = new TreeSet<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    /**
     * Returns nothing here, where Firebase returns a Task that completes once the subscription is
     * made.
     */
    public void subscribeToTopic(String topic) {
        topics.add(topic);
        Log.i("FirebaseMessaging", "subscribed to " + topic);
    }

    public void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        Log.i("FirebaseMessaging", "unsubscribed from " + topic);
    }

    /** The topics subscribed to now. */
    public Set<String> getTopics() {
        return Collections.unmodifiableSet(topics);
    }
}
