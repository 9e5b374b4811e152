/*
 * Builds components that each add one LibraryVersion to the container's set, either with a fixed
 * version or with one computed from the Android Context when the factory runs.
 */
package app.libversion;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class LibraryVersionRegistrar {
  public static Component<?> createVersionComponent(String libraryName, String version) {
    return Component.intoSet(LibraryVersion.create(libraryName, version), LibraryVersion.class);
  }

  public static Component<?> createContextVersionComponent(String libraryName,
                                                                     LibraryVersionRegistrar.ContextVersionResolver<Context> resolver) {
    // The Context dependency is required, so the container must provide a Context before this
    // factory can run.
    return Component.intoSetBuilder(LibraryVersion.class)
                              .add(Dependency.required(Context.class))
                              .factory((ComponentContainer container) -> {
                                return resolveVersion(libraryName, resolver, container);
                              })
                              .build();
  }

  private static LibraryVersion resolveVersion(String libraryName,
                                               LibraryVersionRegistrar.ContextVersionResolver resolver,
                                               ComponentContainer container) {
    return LibraryVersion.create(libraryName, resolver.resolve(container.get(Context.class)));
  }

  /**
   * resolve receives the container's Context, and its return value becomes the version paired with
   * the library name.
   */
  public interface ContextVersionResolver<T> {
    String resolve(T context);
  }
}
