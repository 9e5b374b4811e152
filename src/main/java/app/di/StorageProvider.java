package app.di;

import kb.Converter;
import mb.IterableHelper;
import s9.ComponentContainer;
import s9.ComponentFactory;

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
