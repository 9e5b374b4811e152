// Stand-in for Flutter's method call: a method name and its arguments (a map or null).
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) return null;
        return (T) ((Map<String, Object>) arguments).get(key);
    }

    @SuppressWarnings("unchecked")
    public boolean hasArgument(String key) {
        return arguments != null && ((Map<String, Object>) arguments).containsKey(key);
    }
}
