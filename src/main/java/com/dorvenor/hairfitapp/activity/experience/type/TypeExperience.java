/*
 * Defines five experience kinds, each carrying a lowercase string key that getValue returns as
 * stored.
 */
package com.dorvenor.hairfitapp.activity.experience.type;

public enum TypeExperience {

    NONE("none"),
    CAMERA("camera"),
    GALLERY("gallery"),
    MODEL("model"),
    SAVED("saved");

    String value;

    TypeExperience(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
