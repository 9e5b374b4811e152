// Stand-in for the web-view plugin's instance manager (not served): the host objects that Dart
// names by id.
package kr.co.cyvebex.webviewflutter;

import java.util.HashMap;
import java.util.Map;

public class InstanceManager {
    private final Map<Long, Object> instances = new HashMap<>();
    private final Map<Object, Long> identifiers = new HashMap<>();

    public synchronized void addInstance(Object instance, long identifier) {
        instances.put(identifier, instance);
        identifiers.put(instance, identifier);
    }

    public synchronized Object getInstance(long identifier) {
        return instances.get(identifier);
    }

    /** The id of an instance, or null when Dart has not named it. */
    public synchronized Long getIdentifier(Object instance) {
        return identifiers.get(instance);
    }
}
