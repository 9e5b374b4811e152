/*
 * Callback a related-hair cell uses to report which item was tapped.
 */
package com.dorvenor.hairfitapp.activity.telririx.related_hair;

import com.dorvenor.hairfitapp.data.RelatedHair;

public interface RelatedHairClickListener {
    void onRelatedHairClick(RelatedHair relatedHair);
}
