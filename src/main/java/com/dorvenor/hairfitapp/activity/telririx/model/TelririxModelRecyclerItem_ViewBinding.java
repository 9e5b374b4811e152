/*
 * Connects the item's view fields to the views in its inflated layout, and wires the trash icon's
 * tap to onClickTrash through ButterKnife's debouncing listener, which drops rapid repeat taps.
 * The "required" lookups fail with an exception naming the field when an id is missing. unbind
 * reverses all of this once.
 */
package com.dorvenor.hairfitapp.activity.telririx.model;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.view.DynamicSquareImageView;

public class TelririxModelRecyclerItem_ViewBinding implements Unbinder {
  private TelririxModelRecyclerItem target;

  /**
   * The trash view is kept so that unbind can detach its click listener after the target's fields
   * are cleared.
   */
  private View trashView;

  public TelririxModelRecyclerItem_ViewBinding(final TelririxModelRecyclerItem target,
      View source) {
    this.target = target;

    View view;
    target.ivModel = Utils.findRequiredViewAsType(source, R.id.iv_model, "field 'ivModel'", DynamicSquareImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_trash, "field 'ivTrash' and method 'onClickTrash'");
    target.ivTrash = Utils.castView(view, R.id.iv_trash, "field 'ivTrash'", ImageView.class);
    trashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickTrash();
      }
    });
    target.layoutSelected = Utils.findRequiredViewAsType(source, R.id.layout_selected, "field 'layoutSelected'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    TelririxModelRecyclerItem target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivModel = null;
    target.ivTrash = null;
    target.layoutSelected = null;

    // Removing the listener releases the anonymous listener's reference to the target.
    trashView.setOnClickListener(null);
    trashView = null;
  }
}
