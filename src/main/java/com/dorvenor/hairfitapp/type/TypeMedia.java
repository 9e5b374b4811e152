/*
 * Names the two media sources, and each one carries a lowercase string returned by getValue.
 */
package com.dorvenor.hairfitapp.type;

public enum TypeMedia {
    CAMERA("camera"), GALLERY("gallery");

    String value;

    TypeMedia(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
