/*
 * A list item view for one hair dye. Every constructor inflates the item layout into this view.
 * Each onUpdateData call binds the dye's thumbnail through Glide, its name and its selection
 * state. The selected state shows the select frame and the hair_sel text colour, otherwise
 * hair_nor.
 */
package com.dorvenor.hairfitapp.activity.experience;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.data.Dye;

import app.util2.GlideHelper;

import itemview.Bindable;

public class ExperienceColorView extends RelativeLayout implements Bindable<Dye> {
  private ImageView ivColor = null;
  private FrameLayout layoutSelectColor = null;
  private TextView tvColorName;
  private Dye dye = null;

  public ExperienceColorView(Context context) {
    super(context);
    init();
  }

  public ExperienceColorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ExperienceColorView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    // Passing this as the root attaches the inflated children to this layout, so view is this
    // layout itself.
    View view = LayoutInflater.from(getContext()).inflate(R.layout.experience_color_item_view, this);

    ivColor = view.findViewById(R.id.iv_color);
    layoutSelectColor = view.findViewById(R.id.layout_select_color);
    tvColorName = view.findViewById(R.id.tv_color_name);
  }

  private void updateSelect(boolean selected) {
    layoutSelectColor.setVisibility(selected ? VISIBLE : GONE);
    tvColorName.setTextColor(getResources().getColor(selected ? R.color.hair_sel : R.color.hair_nor));
  }

  @Override
  public void onUpdateData(int position, Dye data) {
    dye = data;
    // A d=100x100 query is appended to the dye's image URL.
    String url = String.format("%s?d=100x100", dye.getImage());
    GlideHelper.getInstance().loadImage(getContext(), ivColor, url, true);

    tvColorName.setText(dye.getDyeName());
    updateSelect(dye.isSelected());
  }
}
