// Stand-in for ML Kit common's custom remote model (not served), the key type of a manager registration.
package com.google.mlkit.common.model;

public class CustomRemoteModel {
}
