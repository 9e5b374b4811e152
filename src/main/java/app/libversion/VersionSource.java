/*
 * A process-wide singleton: libraries call registerVersion at any time, and the package reads a
 * snapshot through getVersions. Both methods lock on the set itself, so concurrent registrations
 * and reads never interleave.
 */
package app.libversion;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The versions that libraries register for the whole process, outside any component container.
 */
public class VersionSource {
  private static final VersionSource INSTANCE = new VersionSource();
  private final Set<LibraryVersion> versions = new HashSet<>();

  public static VersionSource getInstance() {
    return INSTANCE;
  }

  public void registerVersion(String libraryName, String version) {
    synchronized (versions) {
      versions.add(LibraryVersion.create(libraryName, version));
    }
  }

  /** A copy, so that later registrations do not change a set being read. */
  Set<LibraryVersion> getVersions() {
    synchronized (versions) {
      return Collections.unmodifiableSet(new HashSet<>(versions));
    }
  }
}
