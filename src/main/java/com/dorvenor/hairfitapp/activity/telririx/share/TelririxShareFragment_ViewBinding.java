/*
 * Holds the two views wired for TelririxShareFragment when ButterKnife.bind runs in onCreateView,
 * so unbind can detach their listeners and drop the fragment reference.
 */
package com.dorvenor.hairfitapp.activity.telririx.share;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvenor.hairfitapp.R;

/**
 * Wires tv_save and tv_share to onClickSave and onClickShare. Both views must exist in the layout.
 * Debouncing drops rapid repeat taps that would otherwise start overlapping SaveImageTasks.
 */
public class TelririxShareFragment_ViewBinding implements Unbinder {
  private TelririxShareFragment target;

  private View viewSave;

  private View viewShare;

  public TelririxShareFragment_ViewBinding(final TelririxShareFragment target, View source) {
    this.target = target;

    View view;
    // Throws, naming onClickSave in its message, if tv_save is absent.
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onClickSave'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'onClickShare'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShare();
      }
    });
  }

  @Override
  public void unbind() {
    // Unbinding twice throws, since the first call drops the fragment reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
    // Once both listeners are removed, taps on the old views no longer call into the fragment.
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
