package app.di;

import com.google.mlkit.common.sdkinternal.MlKitThreadPool;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Stateless factory; each create call returns a new MlKitThreadPool with no dependencies.
 */
public final class JsonParserProvider implements ComponentFactory {
  public static final JsonParserProvider INSTANCE = new JsonParserProvider();

  private JsonParserProvider() {}

  @Override
  public final Object create(ComponentContainer componentContainer) {
    return new MlKitThreadPool();
  }
}
