package app.libversion;

import runtime.RuntimeVersion;

public final class VersionProbe {
  // Returns null when the runtime version class is missing from the classpath.
  public static String findVersion() {
    try {
      return RuntimeVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
