package app.libversion;

import kotlin.KotlinVersion;

public final class VersionProbe {
  // Returns null when the runtime version class is missing from the classpath.
  public static String findVersion() {
    try {
      return KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
