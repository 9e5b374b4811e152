/*
 * Looks up the three views of a related-hair cell by id, stores them into its fields, and clears
 * those fields again on unbind.
 */
package com.dorvenor.hairfitapp.activity.telririx.related_hair;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.view.DynamicSquareImageView;

public class TelririxRelatedHairItem_ViewBinding implements Unbinder {
  private TelririxRelatedHairItem target;

  public TelririxRelatedHairItem_ViewBinding(TelririxRelatedHairItem target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not of the given type; the quoted text names the
    // field in that error.
    target.ivRelatedHair = Utils.findRequiredViewAsType(source, R.id.iv_related_hair, "field 'ivRelatedHair'", DynamicSquareImageView.class);
    target.tvStylistName = Utils.findRequiredViewAsType(source, R.id.tv_stylist_name, "field 'tvStylistName'", TextView.class);
    target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvShopName'", TextView.class);
  }

  @Override
  public void unbind() {
    TelririxRelatedHairItem target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivRelatedHair = null;
    target.tvStylistName = null;
    target.tvShopName = null;
  }
}
