/*
 * A component factory with one shared INSTANCE, since its constructor is private. Each create call
 * builds a new CustomRemoteModelManager around the MlKitContext it gets from the container, so
 * that context must be registered there.
 */
package app.di;

import com.google.mlkit.common.internal.model.CustomRemoteModelManager;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Builds a CustomRemoteModelManager; MlKitContext must be resolvable in the container first.
 */
public final class CustomModelManagerProvider implements ComponentFactory {
  public static final CustomModelManagerProvider INSTANCE = new CustomModelManagerProvider();

  private CustomModelManagerProvider() {}

  @Override
  public final Object create(ComponentContainer componentContainer) {
    return new CustomRemoteModelManager(componentContainer.get(MlKitContext.class));
  }
}
