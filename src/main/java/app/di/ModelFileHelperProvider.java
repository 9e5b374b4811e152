/*
 * Gives the component container its recipe for a ModelFileHelper, which can only be built once the
 * container can supply an MlKitContext.
 */
package app.di;

import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.common.sdkinternal.ModelFileHelper;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Stateless factory used through INSTANCE; builds a ModelFileHelper from the container's
 * MlKitContext.
 */
public final class ModelFileHelperProvider implements ComponentFactory {
  public static final ModelFileHelperProvider INSTANCE = new ModelFileHelperProvider();

  private ModelFileHelperProvider() {}

  @Override
  public final Object create(ComponentContainer componentContainer) {
    // Unlike getProvider, get resolves the MlKitContext at once, so that component must be
    // resolvable from this container.
    return new ModelFileHelper(componentContainer.get(MlKitContext.class));
  }
}
