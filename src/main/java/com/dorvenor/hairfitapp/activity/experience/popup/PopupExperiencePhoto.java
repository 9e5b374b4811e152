/*
 * Bottom sheet that lets the user pick a photo source: camera, gallery, return to AR, reuse of a
 * saved temporary image, or one of the sample models. Every choice except cancel logs an analytics
 * event, then forwards to IPhotoDialog, then dismisses the sheet. The model rows are
 * PopupExperiencePhotoItem views built by addModelItems, whose layout depends on whether the temp
 * image file exists. Trashing that file asks for confirmation, deletes it and rebuilds the rows,
 * so the list switches to the model-only arrangement.
 */
package com.dorvenor.hairfitapp.activity.experience.popup;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.popup.CommonPopupDialog;
import com.dorvenor.hairfitapp.view.DynamicSquareLayout;

import java.io.File;
import java.util.HashMap;

import app.pelsanex.manager.Analytics;
import app.pelsanex.manager.FileManager;

public class PopupExperiencePhoto extends BottomSheetDialog {
    Context context;
    IPhotoDialog iPhotoDialog;
    LinearLayout layoutItems;

    public interface IPhotoDialog {
        void onClickCamera();
        void onClickGallery();
        void onClickCancel();
        void onClickReturnAR();
        void onClickSaveFile();
        void onClickModel(int modelIdx);
    }

    /**
     * Bridges row callbacks to this dialog's handlers, so the rows never touch IPhotoDialog or
     * analytics directly.
     */
    PopupExperiencePhotoItem.IPopupExperiencePhotoItem iPopupExperiencePhotoItem = new PopupExperiencePhotoItem.IPopupExperiencePhotoItem() {
        @Override
        public void onModel(int modelIdx) {
            onClickModel(modelIdx);
        }

        @Override
        public void onSavedFile() {
            onClickSavedFile();
        }

        @Override
        public void onTrashFile() {
            onClickTrashFile();
        }
    };

    /**
     * With a temp file, the first row holds the saved image plus model id 0, followed by pairs
     * (1,2), (3,4), (5,6). Without it the rows are (0,1), (2,3), (4,5), (6,-1), where -1 leaves
     * the last slot empty. Either way ids 0 to 6 appear, reported as models 1 to 7.
     */
    void addModelItems() {
        String tempFilePath = FileManager.PathProvider.getTempImagePath(getContext());
        File tempFile = new File(tempFilePath);
        if (tempFile.exists()) {
            PopupExperiencePhotoItem item1 = new PopupExperiencePhotoItem(getContext(), tempFilePath, 0, iPopupExperiencePhotoItem);
            layoutItems.addView(item1);

            PopupExperiencePhotoItem item2 = new PopupExperiencePhotoItem(getContext(), 1, 2, iPopupExperiencePhotoItem);
            layoutItems.addView(item2);

            PopupExperiencePhotoItem item3 = new PopupExperiencePhotoItem(getContext(), 3, 4, iPopupExperiencePhotoItem);
            layoutItems.addView(item3);

            PopupExperiencePhotoItem item4 = new PopupExperiencePhotoItem(getContext(), 5, 6, iPopupExperiencePhotoItem);
            layoutItems.addView(item4);
        } else {
            PopupExperiencePhotoItem item1 = new PopupExperiencePhotoItem(getContext(), 0, 1, iPopupExperiencePhotoItem);
            layoutItems.addView(item1);

            PopupExperiencePhotoItem item2 = new PopupExperiencePhotoItem(getContext(), 2, 3, iPopupExperiencePhotoItem);
            layoutItems.addView(item2);

            PopupExperiencePhotoItem item3 = new PopupExperiencePhotoItem(getContext(), 4, 5, iPopupExperiencePhotoItem);
            layoutItems.addView(item3);

            PopupExperiencePhotoItem item4 = new PopupExperiencePhotoItem(getContext(), 6, -1, iPopupExperiencePhotoItem);
            layoutItems.addView(item4);
        }
    }

    void init(Context context) {
        this.context = context;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.6f;
        getWindow().setAttributes(layoutParams);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.popup_experience_photo);

        TextView tvReturnAR = findViewById(R.id.tv_return_ar);
        tvReturnAR.setOnClickListener(v -> {onClickReturnAR();});

        DynamicSquareLayout layoutCamera = findViewById(R.id.camera_image);
        layoutCamera.setOnClickListener(v -> {onClickCamera();});

        DynamicSquareLayout layoutGallery = findViewById(R.id.gallery_image);
        layoutGallery.setOnClickListener(v -> {onClickGallery();});

        layoutItems = findViewById(R.id.layout_items);
        // layoutItems must be looked up first, because addModelItems adds its rows to it.
        addModelItems();

        ImageView cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(v -> {onClickCancel();});
    }

    public PopupExperiencePhoto(Context context, IPhotoDialog iPhotoDialog) {
        super(context, R.style.AppTheme_TransparentDialog);
        this.iPhotoDialog = iPhotoDialog;

        init(context);
    }

    /**
     * Back is treated like the cancel button, so the listener still hears onClickCancel.
     */
    @Override
    public void onBackPressed() {
        onClickCancel();
    }

    void onClickCamera() {
        Analytics.getInstance().logEvent("A_Exp_Popup_Camera");
        // The listener is called before dismiss, so it runs while the sheet is still showing.
        iPhotoDialog.onClickCamera();
        dismiss();
    }

    void onClickCancel() {
        iPhotoDialog.onClickCancel();
        dismiss();
    }

    void onClickGallery() {
        Analytics.getInstance().logEvent("A_Exp_Popup_Gallery");
        iPhotoDialog.onClickGallery();
        dismiss();
    }

    /**
     * modelIdx is already 1-based here, because it comes from the row's tag, which is id + 1.
     */
    void onClickModel(int modelIdx) {
        HashMap<String, String> params = new HashMap<>();
        params.put("model", String.valueOf(modelIdx));
        Analytics.getInstance().logEvent("A_Exp_Popup_Model", params);
        // Sends the same 1-based number that was logged as the "model" parameter.
        iPhotoDialog.onClickModel(modelIdx);
        dismiss();
    }

    void onClickReturnAR() {
        Analytics.getInstance().logEvent("A_Exp_Popup_GoAR");
        iPhotoDialog.onClickReturnAR();
        dismiss();
    }

    void onClickSavedFile() {
        Analytics.getInstance().logEvent("A_Exp_Popup_Reuse");
        // Reusing the saved image maps to the listener's onClickSaveFile.
        iPhotoDialog.onClickSaveFile();
        dismiss();
    }

    /**
     * The sheet stays open during the confirmation. Only the positive button deletes the temp
     * image path recursively and rebuilds the rows; the negative button changes nothing.
     */
    void onClickTrashFile() {
        CommonPopupDialog dlg = new CommonPopupDialog(getContext(), getContext().getString(R.string.pelsanex_reuse_delete_message),
                new CommonPopupDialog.OnButtonActionListener() {
                    @Override
                    public void positiveAction() {
                        Analytics.getInstance().logEvent("A_Exp_Popup_ReuseTrash");
                        FileManager.deleteRecursive(new File(FileManager.PathProvider.getTempImagePath(getContext())));
                        // Old rows are removed first; otherwise addModelItems would append a
                        // second set under the first.
                        layoutItems.removeAllViews();
                        addModelItems();
                    }

                    @Override
                    public void negativeAction() {

                    }
                });
        dlg.show();
    }
}
