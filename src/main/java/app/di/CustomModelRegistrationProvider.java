/*
 * A component factory with one shared INSTANCE, since its constructor is private. It links the
 * CustomRemoteModel class to its manager through a RemoteModelManagerRegistration, keyed by model
 * class.
 */
package app.di;

import com.google.mlkit.common.internal.model.CustomRemoteModelManager;
import com.google.mlkit.common.model.CustomRemoteModel;
import com.google.mlkit.common.model.RemoteModelManager;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Contributes a registration keyed by CustomRemoteModel.class that holds a provider for
 * CustomRemoteModelManager.
 */
public final class CustomModelRegistrationProvider implements ComponentFactory {
  public static final CustomModelRegistrationProvider INSTANCE = new CustomModelRegistrationProvider();

  private CustomModelRegistrationProvider() {}

  @Override
  public final Object create(ComponentContainer componentContainer) {
    // Passes the CustomRemoteModelManager provider, not a CustomRemoteModelManager instance.
    return new RemoteModelManager.RemoteModelManagerRegistration<CustomRemoteModel>(CustomRemoteModel.class, componentContainer.getProvider(CustomRemoteModelManager.class));
  }
}
