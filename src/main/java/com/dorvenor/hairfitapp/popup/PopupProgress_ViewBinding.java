/*
 * ButterKnife binding that fills PopupProgress's three view fields from the inflated layout;
 * unbind clears them again.
 */
package com.dorvenor.hairfitapp.popup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvenor.hairfitapp.R;

public class PopupProgress_ViewBinding implements Unbinder {
  private PopupProgress target;

  public PopupProgress_ViewBinding(PopupProgress target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type.
    target.imageProgress = Utils.findRequiredViewAsType(source, R.id.img_progress, "field 'imageProgress'", ImageView.class);
    target.imgCircle = Utils.findRequiredViewAsType(source, R.id.img_circle, "field 'imgCircle'", ImageView.class);
    target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tvLoading'", TextView.class);
  }

  @Override
  public void unbind() {
    PopupProgress target = this.target;
    // Calling unbind a second time throws IllegalStateException, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageProgress = null;
    target.imgCircle = null;
    target.tvLoading = null;
  }
}
