/*
 * Builds an ExecutorSelector for the component container; the factory holds no state, so one
 * shared INSTANCE serves every request.
 */
package app.di;

import com.google.mlkit.common.sdkinternal.ExecutorSelector;
import com.google.mlkit.common.sdkinternal.MlKitThreadPool;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * The selector is given a provider for MlKitThreadPool, not an MlKitThreadPool instance.
 */
public final class ExecutorSelectorProvider implements ComponentFactory {
  public static final ExecutorSelectorProvider INSTANCE = new ExecutorSelectorProvider();

  private ExecutorSelectorProvider() {}

  @Override
  public final Object create(ComponentContainer componentContainer) {
    // getProvider defers building the thread pool until the selector asks for it.
    return new ExecutorSelector(componentContainer.getProvider(MlKitThreadPool.class));
  }
}
