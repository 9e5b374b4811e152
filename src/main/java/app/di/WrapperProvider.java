package app.di;

import mb.JsonFormatter;
import mb.JsonParser;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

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
