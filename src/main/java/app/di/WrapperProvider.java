package app.di;

import mb.JsonFormatter;
import mb.JsonParser;
import s9.ComponentContainer;
import s9.ComponentFactory;

/**
 * The formatter is given a provider for JsonParser, not a JsonParser instance.
 */
public final class WrapperProvider implements ComponentFactory {
  public static final WrapperProvider INSTANCE = new WrapperProvider();

  private WrapperProvider() {}

  @Override
  public final Object create(ComponentContainer componentContainer) {
    return new JsonFormatter(componentContainer.getProvider(JsonParser.class));
  }
}
