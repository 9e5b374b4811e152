/*
 * A single callback that receives the chosen StyleHair itself rather than a position.
 */
package com.dorvenor.hairfitapp.activity.telririx.hair;

import com.dorvenor.hairfitapp.data.StyleHair;

/**
 * Told of the hair chosen in the style room's hair list.
 */
public interface HairListener {
    void onHairSelected(StyleHair hair);
}
