/*
 * Publishes a user-agent string built from library name/version pairs. component() registers a
 * factory that takes every LibraryVersion contributed to the container's set, together with the
 * shared VersionSource. getUserAgent appends the source's current entries to the joined registered
 * ones.
 */
package app.libversion;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.UserAgentPublisher;

/**
 * The registered versions are joined once, at construction. Entries from the version source are
 * read again on every getUserAgent call.
 */
public class LibraryVersionComponent implements UserAgentPublisher {
  private final String libraryVersions;
  private final VersionSource versionSource;

  LibraryVersionComponent(Set<LibraryVersion> libraryVersions, VersionSource versionSource) {
    this.libraryVersions = joinVersions(libraryVersions);
    this.versionSource = versionSource;
  }

  public static Component<UserAgentPublisher> component() {
    // The set dependency makes the container pass every LibraryVersion registered by other
    // components.
    return Component.builder(UserAgentPublisher.class).add(Dependency.setOf(LibraryVersion.class)).factory((ComponentContainer container) -> {
      return create(container);
  }).build();
  }

  private static UserAgentPublisher create(ComponentContainer container) {
    return new LibraryVersionComponent(container.setOf(LibraryVersion.class), VersionSource.getInstance());
  }

  // Joins the versions as "name/version" entries separated by spaces.
  private static String joinVersions(Set<LibraryVersion> versions) {
    StringBuilder builder = new StringBuilder();
    Iterator<LibraryVersion> iterator = versions.iterator();

    while(iterator.hasNext()) {
      LibraryVersion version = iterator.next();
      builder.append(version.getLibraryName()).append('/').append(version.getVersion());
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }

    return builder.toString();
  }

  @Override
  public String getUserAgent() {
    // Example: registered a/1 and b/2 plus a source entry c/3 give a string like "a/1 b/2 c/3";
    // with an empty source no trailing space is added.
    if (this.versionSource.getVersions().isEmpty()) {
      return this.libraryVersions;
    } else {
      return this.libraryVersions + " " + joinVersions(this.versionSource.getVersions());
    }
  }
}
