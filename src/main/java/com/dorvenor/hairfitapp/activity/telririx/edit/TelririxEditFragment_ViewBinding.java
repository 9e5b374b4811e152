/*
 * Connects the edit panel's back and check controls to TelririxEditFragment's click handlers and
 * removes those listeners on unbind. Only listeners are bound; the fragment gets no view fields
 * from this binding.
 */
package com.dorvenor.hairfitapp.activity.telririx.edit;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvenor.hairfitapp.R;

public class TelririxEditFragment_ViewBinding implements Unbinder {
  private TelririxEditFragment target;

  private View viewIvEditOnoffBack;

  private View viewIvEditOnoffCheck;

  /**
   * Both ids are required, so a layout missing either one makes the lookup throw
   * IllegalStateException while the fragment binds its view.
   */
  public TelririxEditFragment_ViewBinding(final TelririxEditFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_edit_onoff_back, "method 'onClickEditOnOffBack'");
    viewIvEditOnoffBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEditOnOffBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit_onoff_check, "method 'onClickEditOnOffCheck'");
    viewIvEditOnoffCheck = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEditOnOffCheck(v);
      }
    });
  }

  @Override
  public void unbind() {
    TelririxEditFragment target = this.target;
    // A second unbind throws here because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewIvEditOnoffBack.setOnClickListener(null);
    viewIvEditOnoffBack = null;
    viewIvEditOnoffCheck.setOnClickListener(null);
    viewIvEditOnoffCheck = null;
  }
}
