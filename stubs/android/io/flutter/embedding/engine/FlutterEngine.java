// Stand-in for the Flutter engine: it holds the Dart executor whose messenger carries the channels,
// and the plugins attached to it.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        FlutterPlugin.FlutterPluginBinding binding =
                new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor);
        // Each add attaches the plugin at once, even one of a class already added; Flutter's
        // registry skips such a plugin with a warning.
        plugins = plugin -> plugin.onAttachedToEngine(binding);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }
}
