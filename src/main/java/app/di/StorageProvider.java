package app.di;

import kb.Converter;
import mb.IterableHelper;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Builds a Converter; IterableHelper must be resolvable in the container first.
 */
public final class StorageProvider implements ComponentFactory {
  public static final StorageProvider INSTANCE = new StorageProvider();

  private StorageProvider() {}

  @Override
  public final Object create(ComponentContainer componentContainer) {
    return new Converter(componentContainer.get(IterableHelper.class));
  }
}
