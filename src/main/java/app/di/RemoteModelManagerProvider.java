/*
 * Supplies the component container with a factory that assembles the RemoteModelManager out of the
 * registrations other components contribute to the container's set; the factory keeps no state, so
 * the shared INSTANCE is reused.
 */
package app.di;

import java.util.Set;

import com.google.mlkit.common.model.RemoteModelManager;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Builds a RemoteModelManager from every RemoteModelManagerRegistration the container holds.
 */
public final class RemoteModelManagerProvider implements ComponentFactory {
  public static final RemoteModelManagerProvider INSTANCE = new RemoteModelManagerProvider();

  /**
   * Private, so callers go through INSTANCE.
   */
  private RemoteModelManagerProvider() {}

  @Override
  public final Object create(ComponentContainer componentContainer) {
    // The container supplies the whole set, so RemoteModelManager sees all contributed
    // registrations at once.
    Set<RemoteModelManager.RemoteModelManagerRegistration> set = componentContainer.setOf(RemoteModelManager.RemoteModelManagerRegistration.class);

    return new RemoteModelManager(set);
  }
}
