// Stand-in for ML Kit common's manager of custom remote models (not served): built on the context object.
package com.google.mlkit.common.internal.model;

import com.google.mlkit.common.sdkinternal.MlKitContext;

public class CustomRemoteModelManager {
    public final MlKitContext context;

    public CustomRemoteModelManager(MlKitContext context) {
        this.context = context;
    }
}
