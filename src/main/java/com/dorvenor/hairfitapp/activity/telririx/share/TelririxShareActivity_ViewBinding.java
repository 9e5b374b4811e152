/*
 * Attaches a debounced click handler to the close view that calls onClickClose, and removes it on
 * unbind.
 */
package com.dorvenor.hairfitapp.activity.telririx.share;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvenor.hairfitapp.R;

public class TelririxShareActivity_ViewBinding implements Unbinder {
  private TelririxShareActivity target;

  private View viewClose;

  public TelririxShareActivity_ViewBinding(final TelririxShareActivity target, View source) {
    this.target = target;

    View view;
    // Throws if iv_close is missing from the layout; the quoted text appears in that error.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClickClose'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClose();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
    // Removing the listener keeps later taps from reaching an unbound activity.
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
