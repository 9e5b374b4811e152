/*
 * ButterKnife view binding for PopupNoticeTelririx: the constructor looks up five views into the
 * dialog's fields and attaches debouncing click listeners that call onClickOk, onClickClose and
 * onClickCheck. The clickable views are kept in private fields so unbind can detach their
 * listeners and drop every reference, and unbind works only once.
 */
package com.dorvenor.hairfitapp.popup;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.extension.ExRatioRectangleLayout;

public class PopupNoticeTelririx_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private PopupNoticeTelririx target;

  /**
   * tv_detail serves as both the tvDetail field and the OK button, so this view has a listener to
   * remove.
   */
  private View viewTvDetail;

  private View viewIvClose;

  private View viewTvClose;

  private View viewLayoutCheck;

  public PopupNoticeTelririx_ViewBinding(final PopupNoticeTelririx target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if an id is missing from the layout or its view has another
    // type, so the layout must contain every id used here.
    target.layoutContents = Utils.findRequiredViewAsType(source, R.id.layout_contents, "field 'layoutContents'", ExRatioRectangleLayout.class);
    target.layoutRecycler = Utils.findRequiredViewAsType(source, R.id.layout_recycler, "field 'layoutRecycler'", PopupNoticeTelririxRecycler.class);
    target.layoutIndicator = Utils.findRequiredViewAsType(source, R.id.layout_indicator, "field 'layoutIndicator'", LinearLayout.class);
    target.imgCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'imgCheck'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_detail, "field 'tvDetail' and method 'onClickOk'");
    target.tvDetail = Utils.castView(view, R.id.tv_detail, "field 'tvDetail'", TextView.class);
    viewTvDetail = view;
    // DebouncingOnClickListener collapses rapid repeat clicks into one, so a quick double tap on
    // OK does not skip pages.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOk(p0);
      }
    });
    // iv_close and tv_close both route to onClickClose, so either one saves the notice time when
    // checked and then dismisses.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClickClose'");
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_close, "method 'onClickClose'");
    viewTvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose(p0);
      }
    });
    // onClickCheck takes no argument, so the clicked view is not passed on.
    view = Utils.findRequiredView(source, R.id.layout_check, "method 'onClickCheck'");
    viewLayoutCheck = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCheck();
      }
    });
  }

  @Override
  public void unbind() {
    PopupNoticeTelririx target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutContents = null;
    target.layoutRecycler = null;
    target.layoutIndicator = null;
    target.imgCheck = null;
    target.tvDetail = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the target.
    viewTvDetail.setOnClickListener(null);
    viewTvDetail = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewTvClose.setOnClickListener(null);
    viewTvClose = null;
    viewLayoutCheck.setOnClickListener(null);
    viewLayoutCheck = null;
  }
}
