// Stand-in for ML Kit common's context object (not served), which the model file helper takes.
package com.google.mlkit.common.sdkinternal;

public class MlKitContext {
}
