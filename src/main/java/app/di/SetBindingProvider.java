package app.di;

import java.util.Set;

import lb.SetBinding;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Builds a SetBinding from every SetBinding.Binding the container holds.
 */
public final class SetBindingProvider implements ComponentFactory {
  public static final SetBindingProvider INSTANCE = new SetBindingProvider();

  private SetBindingProvider() {}

  @Override
  public final Object create(ComponentContainer componentContainer) {
    // The container supplies the whole set, so SetBinding sees all contributed bindings at once.
    Set<SetBinding.Binding> set = componentContainer.setOf(SetBinding.Binding.class);

    return new SetBinding(set);
  }
}
