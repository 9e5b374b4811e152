package hairlist;

import com.dorvenor.hairfitapp.data.StyleHair;

/**
 * Told of the hair chosen in the style room's hair list.
 */
public interface HairListener {
    void onHairSelected(StyleHair hair);
}
