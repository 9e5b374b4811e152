/*
 * Inflates its layout into itself and fills the thumbnail, name and frame from a StyleHair each
 * time it is bound. The chosen state comes only from item.isSelected(), so the list must update
 * that flag and rebind to move the frame.
 */
package com.dorvenor.hairfitapp.activity.telririx.hair;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.data.StyleHair;

import app.util2.GlideHelper;
import itemview.Bindable;

/**
 * One hair of the style room's list: its thumbnail and name, framed while it is the chosen one.
 */
public class HairItemView extends RelativeLayout implements Bindable<StyleHair> {
    private ImageView hairImage;
    private TextView hairName;
    private FrameLayout selectFrame;

    public HairItemView(Context context) {
        super(context);
        // Inflating with this as root attaches the layout as this view's child, and the returned
        // view is this, so the lookups search that layout.
        View itemView = LayoutInflater.from(context).inflate(R.layout.telririx_hair_item, this);
        hairImage = itemView.findViewById(R.id.iv_hair);
        hairName = itemView.findViewById(R.id.tv_hair_name);
        selectFrame = itemView.findViewById(R.id.layout_select_hair);
    }

    @Override
    public void onUpdateData(int position, StyleHair item) {
        GlideHelper.getInstance().loadImage(getContext(), hairImage, item.getImgUrl(), true);
        hairName.setText(item.getName());
        // Both the frame and the text colour follow the same flag, so a rebind always switches
        // them together.
        selectFrame.setVisibility(item.isSelected() ? VISIBLE : GONE);
        hairName.setTextColor(getResources().getColor(item.isSelected() ? R.color.hair_sel : R.color.hair_nor));
    }
}
