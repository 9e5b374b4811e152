/*
 * Holds constant ML Kit model directory names and the MlKitContext given to the constructor, which
 * is stored but never read here.
 */
package com.google.mlkit.common.sdkinternal;

import com.google.android.gms.common.internal.GmsLogger;

public class ModelFileHelper {

    /**
     * Each directory comes from one pattern; for example "translate" gives
     * "com.google.mlkit.translate.models".
     */
    public static final String translateModelDir =
            String.format("com.google.mlkit.%s.models", "translate");
    public static final String customModelDir =
            String.format("com.google.mlkit.%s.models", "custom");
    /**
     * Package-private, unlike the two public directory names above.
     */
    static final String baseModelDir = String.format("com.google.mlkit.%s.models", "base");
    private static final GmsLogger logger = new GmsLogger("ModelFileHelper", "");
    private final MlKitContext context;

    public ModelFileHelper(MlKitContext context) {
        this.context = context;
    }

}
