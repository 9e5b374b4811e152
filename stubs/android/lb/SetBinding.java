// Stand-in for ML Kit common's internal set of bindings (not served): each binding maps a key type to a provider.
package lb;

import com.google.firebase.inject.Provider;

import java.util.Set;

public class SetBinding {
    public final Set<Binding> bindings;

    public SetBinding(Set<Binding> bindings) {
        this.bindings = bindings;
    }

    public static class Binding<T> {
        public final Class<T> type;
        public final Provider<?> provider;

        public Binding(Class<T> type, Provider<?> provider) {
            this.type = type;
            this.provider = provider;
        }
    }
}
