// Stand-in for the Dart executor: its messenger keeps each channel's handler, so that a host
// playing Dart can call it, and the calls that the app sends to Dart.
package io.flutter.embedding.engine.dart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, List<MethodCall>> sent = new HashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    /** Delivers a call from Dart; returns false when no handler is set on the channel. */
    public boolean invokeMethod(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) return false;
        handler.onMethodCall(call, result);
        return true;
    }

    @Override
    public void send(String channel, MethodCall call) {
        // Calls sent to Dart are only recorded here and never answered, as no Dart code runs.
        sent.computeIfAbsent(channel, name -> new ArrayList<>()).add(call);
    }

    /** The calls that the host sent to Dart on the channel, oldest first. */
    public List<MethodCall> sentToDart(String channel) {
        return sent.getOrDefault(channel, new ArrayList<>());
    }
}
