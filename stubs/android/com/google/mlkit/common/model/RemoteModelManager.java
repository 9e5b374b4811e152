// Stand-in for ML Kit common's remote model manager (not served): each registration maps a model type to the
// provider of its manager.
package com.google.mlkit.common.model;

import com.google.firebase.inject.Provider;

import java.util.Set;

public class RemoteModelManager {
    public final Set<RemoteModelManagerRegistration> registrations;

    public RemoteModelManager(Set<RemoteModelManagerRegistration> registrations) {
        this.registrations = registrations;
    }

    public static class RemoteModelManagerRegistration<T> {
        public final Class<T> type;
        public final Provider<?> provider;

        public RemoteModelManagerRegistration(Class<T> type, Provider<?> provider) {
            this.type = type;
            this.provider = provider;
        }
    }
}
