package app.di;

import mb.Settings;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Stateless factory; delegates to Settings.create() and takes nothing from the container.
 */
public final class StaticInstanceProvider implements ComponentFactory {
  public static final StaticInstanceProvider INSTANCE = new StaticInstanceProvider();

  private StaticInstanceProvider() {}

  @Override
  public final Object create(ComponentContainer componentContainer) {
    return Settings.create();
  }
}
