package app.di;

import mb.JsonParser;
import s9.ComponentContainer;
import s9.ComponentFactory;

/**
 * Stateless factory; each create call returns a new JsonParser with no dependencies.
 */
public final class JsonParserProvider implements ComponentFactory {
  public static final JsonParserProvider INSTANCE = new JsonParserProvider();

  private JsonParserProvider() {}

  @Override
  public final Object create(ComponentContainer componentContainer) {
    return new JsonParser();
  }
}
