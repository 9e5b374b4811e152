/*
 * Grid cell that inflates the camera layout into itself and sends every tap on the cell to the
 * listener's onCameraClick. The StyleModel given at bind time is only stored, and the tap does not
 * depend on it.
 */
package com.dorvenor.hairfitapp.activity.telririx.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.data.StyleModel;

import itemview.Bindable;

public class TelririxModelCameraItem extends RelativeLayout implements View.OnClickListener, Bindable<StyleModel> {
    StyleModel model;
    TelririxModelItemListener listener;

    public TelririxModelCameraItem(Context context, TelririxModelItemListener listener) {
        super(context);
        this.listener = listener;
        setupView();
    }

    void setupView() {
        LayoutInflater li = LayoutInflater.from(getContext());
        // Because this view is passed as the root, the layout is attached here and inflate returns
        // this view, so ButterKnife binds against the cell itself.
        View baseView = li.inflate(R.layout.telririx_model_camera, this);
        ButterKnife.bind(baseView);
        // The whole cell is the click target, so a tap anywhere on it counts.
        setOnClickListener(this);
    }

    @Override
    public void onUpdateData(int position, StyleModel item) {
        // The position argument is ignored and nothing on screen changes when data is bound.
        this.model = item;
    }

    @Override
    public void onClick(View v) {
        listener.onCameraClick();
    }
}
