// Stand-in for Flutter's messenger: method channels register their handlers on it and send their
// calls to Dart through it.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call);
}
