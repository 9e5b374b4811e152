/*
 * Callbacks that grid cells use to report taps on camera, gallery, a model, or the saved image and
 * its trash icon.
 */
package com.dorvenor.hairfitapp.activity.telririx.model;

import com.dorvenor.hairfitapp.data.StyleModel;

public interface TelririxModelItemListener {
    void onGalleryClick();

    void onModelClick(StyleModel model);

    void onCameraClick();

    void onSavedFile();

    void onTrashFile();
}
