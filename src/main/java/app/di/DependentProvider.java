package app.di;

import mb.Repository;
import mb.Settings;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Builds a Repository; Settings must be resolvable in the container first.
 */
public final class DependentProvider implements ComponentFactory {
  public static final DependentProvider INSTANCE = new DependentProvider();

  private DependentProvider() {}

  @Override
  public final Object create(ComponentContainer componentContainer) {
    return new Repository(componentContainer.get(Settings.class));
  }
}
