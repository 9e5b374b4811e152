/*
 * Binds the hair list fragment's seven tab views: each one gets a click listener forwarding to
 * onClickCategory or onClickType, and the same views are collected into the fragment's
 * tvCategoryList and tvTypeList arrays. unbind clears both the arrays and the listeners, and
 * throws if called a second time.
 */
package com.dorvenor.hairfitapp.activity.telririx.hair;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvenor.hairfitapp.R;

public class TelririxHairsFragment_ViewBinding implements Unbinder {
  private TelririxHairsFragment target;

  private View viewTvLong;

  private View viewTvMedium;

  private View viewTvBob;

  private View viewTvMale;

  private View viewTvAll;

  private View viewTvCut;

  private View viewTvPerm;

  public TelririxHairsFragment_ViewBinding(final TelririxHairsFragment target, View source) {
    this.target = target;

    View view;
    // All four category tabs share onClickCategory, which tells them apart by comparing the
    // clicked view's id with the array entries, so the array must hold these same views.
    view = Utils.findRequiredView(source, R.id.tv_long, "method 'onClickCategory'");
    viewTvLong = view;
    // The debouncing is shared across listeners, so a fast tap on two different tabs runs only the
    // first handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCategory(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_medium, "method 'onClickCategory'");
    viewTvMedium = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCategory(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bob, "method 'onClickCategory'");
    viewTvBob = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCategory(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_male, "method 'onClickCategory'");
    viewTvMale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCategory(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_all, "method 'onClickType'");
    viewTvAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickType(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cut, "method 'onClickType'");
    viewTvCut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickType(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_perm, "method 'onClickType'");
    viewTvPerm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickType(v);
      }
    });
    // The id order sets the array index used as categoryIndex: tv_long 0, tv_medium 1, tv_bob 2,
    // tv_male 3. Each lookup is required and throws when the view is missing, so
    // arrayFilteringNull never drops an entry here and the array always holds four items.
    target.tvCategoryList = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.tv_long, "field 'tvCategoryList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_medium, "field 'tvCategoryList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_bob, "field 'tvCategoryList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_male, "field 'tvCategoryList'", TextView.class));
    // The type tabs follow the same rule: tv_all 0, tv_cut 1, tv_perm 2, matching typeLabels.
    target.tvTypeList = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'tvTypeList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_cut, "field 'tvTypeList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_perm, "field 'tvTypeList'", TextView.class));
  }

  @Override
  public void unbind() {
    TelririxHairsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCategoryList = null;
    target.tvTypeList = null;

    // Detaching each listener drops its captured reference to the fragment.
    viewTvLong.setOnClickListener(null);
    viewTvLong = null;
    viewTvMedium.setOnClickListener(null);
    viewTvMedium = null;
    viewTvBob.setOnClickListener(null);
    viewTvBob = null;
    viewTvMale.setOnClickListener(null);
    viewTvMale = null;
    viewTvAll.setOnClickListener(null);
    viewTvAll = null;
    viewTvCut.setOnClickListener(null);
    viewTvCut = null;
    viewTvPerm.setOnClickListener(null);
    viewTvPerm = null;
  }
}
