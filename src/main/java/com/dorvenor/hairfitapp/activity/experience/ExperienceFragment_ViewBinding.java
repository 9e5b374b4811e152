/*
 * Connects an ExperienceFragment to its tip-edit button. The constructor finds the required view,
 * stores it in the target's field and sends its clicks through a debouncing listener to
 * onClickTipEdit. unbind clears that field and the click listener. A second unbind throws, because
 * the first one sets target to null.
 */
package com.dorvenor.hairfitapp.activity.experience;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvenor.hairfitapp.R;

public class ExperienceFragment_ViewBinding implements Unbinder {
  private ExperienceFragment target;

  /**
   * Kept so that unbind can remove the click listener after the target's field is cleared.
   */
  private View btnTipEditView;

  public ExperienceFragment_ViewBinding(final ExperienceFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_tip_edit, "field 'btnTipEdit' and method 'onClickTipEdit'");
    target.btnTipEdit = Utils.castView(view, R.id.btn_tip_edit, "field 'btnTipEdit'", FrameLayout.class);
    btnTipEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTipEdit();
      }
    });
  }

  @Override
  public void unbind() {
    ExperienceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnTipEdit = null;

    btnTipEditView.setOnClickListener(null);
    btnTipEditView = null;
  }
}
