/*
 * Its constructor is private, so INSTANCE is the only instance, and the component container always
 * gets this one factory to build Cleaner objects from.
 */
package app.di;

import com.google.mlkit.common.sdkinternal.Cleaner;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Stateless factory; delegates to Cleaner.create() and takes nothing from the container.
 */
public final class CleanerProvider implements ComponentFactory {
  public static final CleanerProvider INSTANCE = new CleanerProvider();

  private CleanerProvider() {}

  @Override
  public final Object create(ComponentContainer componentContainer) {
    return Cleaner.create();
  }
}
