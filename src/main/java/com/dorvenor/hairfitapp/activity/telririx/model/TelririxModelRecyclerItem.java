/*
 * Grid cell that has one of two modes, chosen at construction and fixed for the life of the
 * instance. With a non-empty saved file path, it shows that file, shows the trash icon and reports
 * taps as onSavedFile. With no path, it shows the bound StyleModel's image and reports taps as
 * onModelClick. In both modes a selection overlay is shown when StyleModelManager marks the shown
 * entry as selected.
 */
package com.dorvenor.hairfitapp.activity.telririx.model;

import app.hairstyle.StyleModelManager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.data.StyleModel;
import com.dorvenor.hairfitapp.view.DynamicSquareImageView;

import java.io.File;

import app.util2.GlideHelper;
import itemview.Bindable;

public class TelririxModelRecyclerItem extends RelativeLayout implements View.OnClickListener, Bindable<StyleModel> {
    @BindView(R.id.iv_model)
    DynamicSquareImageView ivModel;
    @BindView(R.id.iv_trash)
    ImageView ivTrash;
    StyleModel model;
    /**
     * This is non-empty only in saved-image mode, and the branches in onUpdateData and onClick
     * depend on it.
     */
    String savedFilePath;
    @BindView(R.id.layout_selected)
    FrameLayout layoutSelected;

    TelririxModelItemListener listener;

    public TelririxModelRecyclerItem(Context context, String filePath, TelririxModelItemListener callback) {
        super(context);
        savedFilePath = filePath;
        listener = callback;
        setupViews();
    }

    void setupViews() {
        LayoutInflater li = LayoutInflater.from(getContext());
        View baseView = li.inflate(R.layout.telririx_model_item, this);
        ButterKnife.bind(baseView);

        setOnClickListener(this);
    }

    @Override
    public void onUpdateData(int pos, StyleModel item) {
        model = item;
        // The overlay is hidden on every bind because a recycled cell may still be showing it from
        // an earlier position. Only the checks below turn it on again.
        layoutSelected.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(savedFilePath)) {
            showSavedFile();
            return;
        }
        loadImage();
    }

    @Override
    public void onClick(View v) {
        // In saved-image mode, the tap ignores the model and always reports the saved file.
        if (!TextUtils.isEmpty(savedFilePath)) {
            listener.onSavedFile();
            return;
        }
        listener.onModelClick(model);
    }

    @OnClick(R.id.iv_trash)
    void onClickTrash() {
        listener.onTrashFile();
    }

    private void showSavedFile() {
        ivModel.setImageURI(Uri.fromFile(new File(savedFilePath)));
        ivTrash.setVisibility(VISIBLE);

        // The selected id is compared to the file path as a string, so this entry counts as
        // selected only when the manager's selected id equals that exact path.
        if (TextUtils.equals(StyleModelManager.getInstance().getSelectedId(), savedFilePath)) {
            layoutSelected.setVisibility(View.VISIBLE);
        }

    }

    private void loadImage() {
        // A null model leaves the image as it was.
        if (model == null) {
            return;
        }

        // A local file is preferred over the remote URL when one exists for the model.
        if (model.isExistLocalImageFile()) {
            GlideHelper.getInstance().loadImage(getContext(), ivModel, model.getLocalImagePath(), true);
        } else {
            GlideHelper.getInstance().loadImage(getContext(), ivModel, model.getImgUrl(), true);
        }
        // This uses reference equality, so only the same instance held by the manager as its
        // selected model lights the overlay, not an equal copy.
        if (StyleModelManager.getInstance().getSelectedModel() == model) layoutSelected.setVisibility(VISIBLE);
    }
}
