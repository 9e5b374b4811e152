// Stand-in for ML Kit common's cleaner (not served), made by create().
package com.google.mlkit.common.sdkinternal;

public class Cleaner {
    public static Cleaner create() {
        return new Cleaner();
    }
}
