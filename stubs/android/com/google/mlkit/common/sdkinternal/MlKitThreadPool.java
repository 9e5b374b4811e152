// Stand-in for ML Kit common's thread pool (not served).
package com.google.mlkit.common.sdkinternal;

public class MlKitThreadPool {
}
