/*
 * A component factory with one shared INSTANCE, since its constructor is private. create asks the
 * container for Cleaner and wraps it in a new CloseGuard.Factory, so whatever provides Cleaner
 * must be registered with the same container.
 */
package app.di;

import com.google.mlkit.common.sdkinternal.CloseGuard;
import com.google.mlkit.common.sdkinternal.Cleaner;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Builds a CloseGuard.Factory; Cleaner must be resolvable in the container first.
 */
public final class CloseGuardFactoryProvider implements ComponentFactory {
  public static final CloseGuardFactoryProvider INSTANCE = new CloseGuardFactoryProvider();

  private CloseGuardFactoryProvider() {}

  @Override
  public final Object create(ComponentContainer componentContainer) {
    return new CloseGuard.Factory(componentContainer.get(Cleaner.class));
  }
}
