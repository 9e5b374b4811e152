// Stand-in for ML Kit common's executor selector (not served): it takes the thread pool through a provider.
package com.google.mlkit.common.sdkinternal;

import com.google.firebase.inject.Provider;

public class ExecutorSelector {
    public final Provider<MlKitThreadPool> threadPool;

    public ExecutorSelector(Provider<MlKitThreadPool> threadPool) {
        this.threadPool = threadPool;
    }
}
