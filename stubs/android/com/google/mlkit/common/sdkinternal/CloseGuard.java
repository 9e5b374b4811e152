// Stand-in for ML Kit common's close guard (not served): its factory is built on the cleaner.
package com.google.mlkit.common.sdkinternal;

public class CloseGuard {
    public static class Factory {
        public final Cleaner cleaner;

        public Factory(Cleaner cleaner) {
            this.cleaner = cleaner;
        }
    }
}
