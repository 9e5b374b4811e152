// Stand-in for the Flutter embedding's application class (the Flutter engine is not served).
package io.flutter.app;

import android.app.Application;

/**
 * Flutter's class starts the Flutter loader in onCreate; this stub adds nothing to Application.
 */
public class FlutterApplication extends Application {
}
