// Stand-in for the engine's plugin registry: each plugin added is attached to the engine at once.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);
}
