package app.di;

import com.google.mlkit.common.sdkinternal.CloseGuard;
import com.google.mlkit.common.sdkinternal.Cleaner;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Builds a CloseGuard.Factory; Cleaner must be resolvable in the container first.
 */
public final class DependentProvider implements ComponentFactory {
  public static final DependentProvider INSTANCE = new DependentProvider();

  private DependentProvider() {}

  @Override
  public final Object create(ComponentContainer componentContainer) {
    return new CloseGuard.Factory(componentContainer.get(Cleaner.class));
  }
}
