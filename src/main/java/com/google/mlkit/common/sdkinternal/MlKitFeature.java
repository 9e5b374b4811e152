/*
 * Declares five enum constants for feature kinds, with no fields or methods.
 */
package com.google.mlkit.common.sdkinternal;

/**
 * Features of MlKit
 */
public enum MlKitFeature {
    FACE_DETECTION,
    SMART_REPLY,
    TRANSLATE,
    ENTITY_EXTRACTION,
    TOXICITY_DETECTION
}
