/*
 * Tells the component container how to build its MlKitThreadPool, which ExecutorSelectorProvider
 * reaches through a provider rather than directly.
 */
package app.di;

import com.google.mlkit.common.sdkinternal.MlKitThreadPool;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Stateless factory; each create call returns a new MlKitThreadPool with no dependencies.
 */
public final class ThreadPoolProvider implements ComponentFactory {
  public static final ThreadPoolProvider INSTANCE = new ThreadPoolProvider();

  /**
   * Private, so the shared INSTANCE is the only factory.
   */
  private ThreadPoolProvider() {}

  @Override
  public final Object create(ComponentContainer componentContainer) {
    return new MlKitThreadPool();
  }
}
