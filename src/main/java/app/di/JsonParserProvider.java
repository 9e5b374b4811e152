package app.di;

import mb.JsonParser;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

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
