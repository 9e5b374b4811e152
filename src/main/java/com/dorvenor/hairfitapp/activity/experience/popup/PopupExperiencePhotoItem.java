/*
 * A FrameLayout row for the photo-source sheet. It inflates the saved-image layout when a file
 * path is given, and the model layout otherwise. Each known child view is looked up and wired only
 * if the inflated layout contains it, so one init serves both layouts. Clicks on the saved image,
 * the trash icon or a model thumbnail are forwarded to IPopupExperiencePhotoItem, and are silently
 * dropped when no listener is set.
 */
package com.dorvenor.hairfitapp.activity.experience.popup;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.view.DynamicSquareImageView;

import java.io.File;
import java.io.InputStream;

public class PopupExperiencePhotoItem extends FrameLayout {
    private IPopupExperiencePhotoItem iPopupExperiencePhotoItem;
    /**
     * Both ids are 0-based. A negative id leaves its thumbnail unwired and without an asset image.
     */
    private int modelId_1;
    private int modelId_2;
    private String saveFilePath;

    public interface IPopupExperiencePhotoItem {
        void onModel(int modelIdx);
        void onSavedFile();
        void onTrashFile();
    }

    public PopupExperiencePhotoItem(Context context, int modelId_1, int modelId_2, IPopupExperiencePhotoItem iPopupExperiencePhotoItem) {
        super(context);

        this.modelId_1 = modelId_1;
        this.modelId_2 = modelId_2;
        this.iPopupExperiencePhotoItem = iPopupExperiencePhotoItem;

        init();
    }

    /**
     * modelId_1 is not assigned here, so it keeps Java's default of 0 for int fields.
     */
    public PopupExperiencePhotoItem(Context context, String saveFilePath, int modelId_2, IPopupExperiencePhotoItem iPopupExperiencePhotoItem) {
        super(context);

        this.saveFilePath = saveFilePath;
        this.modelId_2 = modelId_2;
        this.iPopupExperiencePhotoItem = iPopupExperiencePhotoItem;

        init();
    }

    private void init() {
        View v;
        // A null or empty path selects the model layout.
        if (!TextUtils.isEmpty(saveFilePath)) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.popup_experience_photo_item, this);
        } else {
            v = LayoutInflater.from(getContext()).inflate(R.layout.popup_experience_model_item, this);
        }

        DynamicSquareImageView ivSaveImage = v.findViewById(R.id.iv_saved_image);
        if (ivSaveImage != null) {
            ivSaveImage.setOnClickListener(v1 -> {
                onClickSavedFile();
            });

            File f = new File(saveFilePath);
            // A missing file leaves the saved-image view with whatever the layout gives it.
            if (f.exists()) {
                ivSaveImage.setImageURI(Uri.fromFile(f));
            }
        }

        ImageView ivTrash = v.findViewById(R.id.iv_trash);
        if (ivTrash != null) {
            ivTrash.setOnClickListener(v1 -> {
                onClickTrashFile();
            });
        }

        DynamicSquareImageView ivModel_1 = v.findViewById(R.id.iv_model_1);
        if (ivModel_1 != null && modelId_1 > -1) {
            // The tag stores id + 1, so id 6 becomes tag 7 and loads model7_thumbnail.jpg.
            ivModel_1.setTag(modelId_1 + 1);
            ivModel_1.setOnClickListener(v1 -> {
                onClickModel(v1);
            });
            setImage(ivModel_1, String.format("model/model%d_thumbnail.jpg", modelId_1 + 1));
        }

        DynamicSquareImageView ivModel_2 = v.findViewById(R.id.iv_model_2);
        if (ivModel_2 != null && modelId_2 > -1) {
            ivModel_2.setTag(modelId_2 + 1);
            ivModel_2.setOnClickListener(v1 -> {
                onClickModel(v1);
            });
            setImage(ivModel_2, String.format("model/model%d_thumbnail.jpg", modelId_2 + 1));
        }
    }

    private void onClickModel(View view) {
        if (iPopupExperiencePhotoItem != null) {
            // Unboxes the Integer tag set in init, so the listener gets the 1-based model number.
            iPopupExperiencePhotoItem.onModel((int) view.getTag());
        }
    }

    private void onClickSavedFile() {
        if (iPopupExperiencePhotoItem != null) {
            iPopupExperiencePhotoItem.onSavedFile();
        }
    }

    private void onClickTrashFile() {
        if (iPopupExperiencePhotoItem != null) {
            iPopupExperiencePhotoItem.onTrashFile();
        }
    }

    /**
     * A missing asset returns early and leaves the view's image unchanged. A failure while closing
     * the stream is ignored.
     */
    private void setImage(ImageView imageView, String fileName) {
        InputStream is = null;
        AssetManager assetManager = getContext().getAssets();
        try {
            is = assetManager.open(fileName);
        } catch(Exception e) {
            return;
        }
        Bitmap bm = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch(Exception e) {
        }
        imageView.setImageBitmap(bm);
    }
}
