/*
 * Shows one image in a list row. The row layout is inflated into this frame once, in the
 * constructor. Each bind then sets the image view from the drawable resource id it receives.
 */
package com.dorvenor.hairfitapp.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorvenor.hairfitapp.R;

import itemview.Bindable;

public class TelririxNoticeItemView extends FrameLayout implements Bindable<Integer> {
    private ImageView imageView;
    private int imageResId;

    public TelririxNoticeItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        imageView = LayoutInflater.from(getContext()).inflate(R.layout.popup_notice_telririx_recycler_item, this).findViewById(R.id.iv_image);
    }

    @Override
    public void onUpdateData(int position, Integer imageResId) {
        // The id must not be null, because it is unboxed to int when it is used.
        this.imageResId = imageResId;
        imageView.setImageResource(imageResId);
    }
}
