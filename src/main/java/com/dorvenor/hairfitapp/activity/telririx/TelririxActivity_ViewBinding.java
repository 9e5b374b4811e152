/*
 * Wires the activity's layout to it. The constructor looks up each view by id, stores views in the
 * activity's fields and attaches click listeners that forward to the activity's onClick methods;
 * unbind reverses both steps. Between the two calls the binding holds the activity and every view
 * that has a listener, and unbind can run only once per binding. The back button and the four mode
 * icons are only clickable and get no field, while views such as the labels and panels are only
 * stored and get no listener.
 */
package com.dorvenor.hairfitapp.activity.telririx;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.activity.telririx.view.TelririxEngineView;

public class TelririxActivity_ViewBinding implements Unbinder {
  private TelririxActivity target;

  /**
   * Each view that got a click listener is kept here, even when the activity also holds it, so
   * unbind can detach the listener after the activity's fields are nulled.
   */
  private View viewBtnCamera;

  private View viewBtnShare;

  private View viewIvRelatedHair;

  private View viewIvFullView;

  private View viewBtnBack;

  private View viewLayoutColorIcon;

  private View viewLayoutEditIcon;

  private View viewLayoutBlurIcon;

  private View viewLayoutBaldIcon;

  /**
   * Must run after the activity's layout exists in source, because every lookup below is required:
   * Utils.findRequiredView throws IllegalStateException naming the field or method when an id is
   * missing, so a renamed layout id fails here rather than later as a null field.
   */
  public TelririxActivity_ViewBinding(final TelririxActivity target, View source) {
    this.target = target;

    View view;
    target.telririxEngineView = Utils.findRequiredViewAsType(source, R.id.layout_telririx, "field 'telririxEngineView'", TelririxEngineView.class);
    target.layoutTutorial = Utils.findRequiredViewAsType(source, R.id.layout_tutorial, "field 'layoutTutorial'", FrameLayout.class);
    // Views that are both a field and a click target are found once as a plain View, cast to the
    // field type and reused for the listener, so the same instance backs both.
    view = Utils.findRequiredView(source, R.id.btn_camera, "field 'btnCamera' and method 'onClickCamera'");
    target.btnCamera = Utils.castView(view, R.id.btn_camera, "field 'btnCamera'", ImageView.class);
    viewBtnCamera = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still being dispatched, so a quick double tap calls onClickCamera once; the same holds for
    // every listener in this binding.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "field 'btnShare' and method 'onClickShare'");
    target.btnShare = Utils.castView(view, R.id.btn_share, "field 'btnShare'", ImageView.class);
    viewBtnShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShare();
      }
    });
    target.layoutLeftButtons = Utils.findRequiredViewAsType(source, R.id.layout_left_buttons, "field 'layoutLeftButtons'", LinearLayout.class);
    target.ivColor = Utils.findRequiredViewAsType(source, R.id.iv_color, "field 'ivColor'", ImageView.class);
    target.tvColor = Utils.findRequiredViewAsType(source, R.id.tv_color, "field 'tvColor'", TextView.class);
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    target.ivBlur = Utils.findRequiredViewAsType(source, R.id.iv_blur, "field 'ivBlur'", ImageView.class);
    target.tvBlur = Utils.findRequiredViewAsType(source, R.id.tv_blur, "field 'tvBlur'", TextView.class);
    target.ivBald = Utils.findRequiredViewAsType(source, R.id.iv_bald, "field 'ivBald'", ImageView.class);
    target.tvBald = Utils.findRequiredViewAsType(source, R.id.tv_bald, "field 'tvBald'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_related_hair, "field 'ivRelatedHair' and method 'onClickRelatedHair'");
    target.ivRelatedHair = Utils.castView(view, R.id.iv_related_hair, "field 'ivRelatedHair'", ImageView.class);
    viewIvRelatedHair = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRelatedHair();
      }
    });
    target.layoutFullView = Utils.findRequiredViewAsType(source, R.id.layout_full_view, "field 'layoutFullView'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_full_view, "field 'ivFullView' and method 'onClickFullView'");
    target.ivFullView = Utils.castView(view, R.id.iv_full_view, "field 'ivFullView'", ImageView.class);
    viewIvFullView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFullView();
      }
    });
    target.layoutHairList = Utils.findRequiredViewAsType(source, R.id.layout_hair_list, "field 'layoutHairList'", FrameLayout.class);
    target.layoutColorList = Utils.findRequiredViewAsType(source, R.id.layout_color_list, "field 'layoutColorList'", FrameLayout.class);
    target.layoutEdit = Utils.findRequiredViewAsType(source, R.id.layout_edit, "field 'layoutEdit'", FrameLayout.class);
    // The back button and the four mode icons below only forward clicks, so they are kept in
    // binding fields alone and never written to the activity.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClickBack'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
    // The mode handlers receive the clicked view v, unlike the camera, share, related-hair and
    // full-view handlers, which take no argument.
    view = Utils.findRequiredView(source, R.id.layout_color_icon, "method 'onClickColorMode'");
    viewLayoutColorIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickColorMode(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_edit_icon, "method 'onClickEditMode'");
    viewLayoutEditIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEditMode(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_blur_icon, "method 'onClickBlurOnOff'");
    viewLayoutBlurIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBlurOnOff(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_bald_icon, "method 'onClickBaldOnOff'");
    viewLayoutBaldIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBaldOnOff(v);
      }
    });
  }

  @Override
  public void unbind() {
    TelririxActivity target = this.target;
    // Nulling target first makes a second unbind throw here instead of running the teardown again
    // on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields lets the view tree be released; activity code that reads
    // these fields after unbind will see null.
    target.telririxEngineView = null;
    target.layoutTutorial = null;
    target.btnCamera = null;
    target.btnShare = null;
    target.layoutLeftButtons = null;
    target.ivColor = null;
    target.tvColor = null;
    target.ivEdit = null;
    target.tvEdit = null;
    target.ivBlur = null;
    target.tvBlur = null;
    target.ivBald = null;
    target.tvBald = null;
    target.ivRelatedHair = null;
    target.layoutFullView = null;
    target.ivFullView = null;
    target.layoutHairList = null;
    target.layoutColorList = null;
    target.layoutEdit = null;

    // Listeners are removed because each anonymous listener captures target and would keep the
    // activity reachable through its view.
    viewBtnCamera.setOnClickListener(null);
    viewBtnCamera = null;
    viewBtnShare.setOnClickListener(null);
    viewBtnShare = null;
    viewIvRelatedHair.setOnClickListener(null);
    viewIvRelatedHair = null;
    viewIvFullView.setOnClickListener(null);
    viewIvFullView = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewLayoutColorIcon.setOnClickListener(null);
    viewLayoutColorIcon = null;
    viewLayoutEditIcon.setOnClickListener(null);
    viewLayoutEditIcon = null;
    viewLayoutBlurIcon.setOnClickListener(null);
    viewLayoutBlurIcon = null;
    viewLayoutBaldIcon.setOnClickListener(null);
    viewLayoutBaldIcon = null;
  }
}
