package app.di;

import kb.Converter;
import lb.Item;
import lb.SetBinding;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Contributes a binding keyed by Item.class that holds a provider for Converter.
 */
public final class NestedBindingProvider implements ComponentFactory {
  public static final NestedBindingProvider INSTANCE = new NestedBindingProvider();

  private NestedBindingProvider() {}

  @Override
  public final Object create(ComponentContainer componentContainer) {
    // Passes the Converter provider, not a Converter instance.
    return new SetBinding.Binding<Item>(Item.class, componentContainer.getProvider(Converter.class));
  }
}
