/*
 * Bottom-sheet picker that builds its list in a fixed order: camera, gallery, a saved-image entry
 * when the temp file exists, then one entry per StyleModel from StyleModelManager. Taps arrive
 * from the cells through an internal TelririxModelItemListener. Most of them log an analytics
 * event, forward to PopupListener and dismiss. The trash action works differently: it asks for
 * confirmation, deletes the file and removes that row while the sheet stays open. Back and the
 * cancel icon both run the same cancel path.
 */
package com.dorvenor.hairfitapp.activity.telririx.model;

import app.hairstyle.StyleModelManager;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.data.StyleModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.pelsanex.manager.Analytics;
import app.pelsanex.manager.FileManager;
import item.ListItem;
import com.dorvenor.hairfitapp.popup.CommonPopupDialog;

public class TelririxModelPopup extends BottomSheetDialog {
    TelririxModelRecyclerLayout recyclerLayout;
    Context context;
    PopupListener listener;

    public TelririxModelPopup(Context context, PopupListener listener) {
        super(context, R.style.AppTheme_TransparentDialog);
        this.listener = listener;
        init(context);
    }

    /**
     * View types 1, 2, 3 and 0 must match the branches in TelririxModelRecyclerLayout.getView,
     * which builds a cell for each type.
     */
    void loadItems() {
        List<ListItem> items = new ArrayList<>();
        // camera entry
        ListItem item = new ListItem();
        item.setViewType(1);
        items.add(item);

        // gallery entry
        item = new ListItem();
        item.setViewType(2);
        items.add(item);

        // previously saved image entry, only when the file is still there
        String filePath = FileManager.PathProvider.getTempImagePath(getContext());
        File file = new File(filePath);
        // The saved entry is only added when the file exists. Later code assumes it is at position
        // 2, so it must stay right after camera and gallery.
        if (file.exists()) {
            item = new ListItem();
            item.setViewType(3);
            items.add(item);
        }

        int size = StyleModelManager.getInstance().getCount();
        // Models are read by index. For example, a count of 5 adds five type-0 entries after the
        // fixed ones.
        for (int index = 0; index < size; index++) {
            StyleModel model = StyleModelManager.getInstance().getModel(index);
            item = new ListItem();
            item.setData(model);
            item.setViewType(0);

            items.add(item);
        }

        // This replaces the whole list rather than appending to it.
        recyclerLayout.updateItems(items);
    }

    void selectModel(StyleModel model) {
        // Only the analytics call is guarded, so a tracking failure cannot stop the model from
        // being selected and the sheet from closing.
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("idx", String.valueOf(model.getIdx()));
            Analytics.getInstance().trackEvent("A_TelririxMode_Model", params);
        } catch (Exception e) {}
        listener.onModelSelected(model);
        dismiss();
    }

    void init(Context context) {
        this.context = context;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // These window attributes dim the screen behind the sheet, with 0.6 as the dim amount.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.6f;
        getWindow().setAttributes(params);
        // Android requires requestWindowFeature to be called before setContentView. Reordering
        // these two lines fails at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.telririx_model_popup);

        recyclerLayout = findViewById(R.id.layout_model_recycler);
        // The listener must be set before loadItems runs, because the layout hands its current
        // listener to each cell it creates.
        recyclerLayout.setItemListener(new TelririxModelItemListener() {
            @Override
            public void onGalleryClick() {
                onClickGallery();
            }

            @Override
            public void onModelClick(StyleModel model) {
                selectModel(model);
            }

            @Override
            public void onCameraClick() {
                onClickCamera();
            }

            @Override
            public void onSavedFile() {
                onClickSavedFile();
            }

            @Override
            public void onTrashFile() {
                onClickTrashFile();
            }
        });

        ImageView cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(v -> {
            onClickCancel();
        });
        // Items are loaded last, after the recycler and its listener exist.
        loadItems();
    }

    @Override
    public void onBackPressed() {
        // Pressing back is routed through the cancel path, so the caller is told about the
        // cancellation and the event is tracked.
        onClickCancel();
    }

    void onClickCamera() {
        Analytics.getInstance().trackEvent("A_TelririxMode_Camera");
        listener.onClickCamera();
        dismiss();
    }

    void onClickCancel() {
        Analytics.getInstance().trackEvent("A_TelririxMode_Close");
        listener.onClickCancel();
        dismiss();
    }

    void onClickGallery() {
        Analytics.getInstance().trackEvent("A_TelririxMode_Gallery");
        listener.onClickGallery();
        dismiss();
    }

    void onClickSavedFile() {
        Analytics.getInstance().trackEvent("A_TelririxMode_ReUse");
        listener.onClickSaveFile();
        dismiss();
    }

    void onClickTrashFile() {
        // Deleting happens only after the user confirms.
        CommonPopupDialog popupDialog = new CommonPopupDialog(getContext(), getContext().getString(R.string.pelsanex_reuse_delete_message),
                new CommonPopupDialog.OnButtonActionListener() {
                    @Override
                    public void positiveAction() {
                        Analytics.getInstance().trackEvent("A_TelririxMode_ReUseTrash");

                        String filePath = FileManager.PathProvider.getTempImagePath(getContext());
                        // The file is deleted before the row is removed, so the next loadItems
                        // will not add the entry again.
                        FileManager.deleteRecursive(new File(filePath));
                        // the saved image entry sits at position 2, after camera and gallery
                        recyclerLayout.removeItem(2);
                    }

                    @Override
                    public void negativeAction() {

                    }
                });
        popupDialog.show();
    }


    /**
     * The popup calls exactly one of these methods for each selection and then dismisses itself.
     * Trash is the exception and never calls any of them.
     */
    public interface PopupListener {
        void onClickCancel();

        void onClickCamera();

        void onClickGallery();

        void onClickSaveFile();

        void onModelSelected(StyleModel model);
    }
}
