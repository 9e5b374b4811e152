// Stand-in for the registrant that Flutter's tool generates from the app's plugins (pubspec):
// it registers each plugin with the engine.
package io.flutter.plugins;

import app.deviceinfo.DeviceInfoPlugin;
import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new DeviceInfoPlugin());
    }
}
