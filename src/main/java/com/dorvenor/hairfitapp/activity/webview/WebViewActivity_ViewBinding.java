/*
 * Binds the web view activity's fields to its layout and sends back and close clicks to
 * onClickBack and onClickClose. The one-argument constructor searches from the window's decor
 * view. unbind clears the activity's view fields and detaches both listeners, and it throws if it
 * is called twice.
 */
package com.dorvenor.hairfitapp.activity.webview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.webview.ExWebView;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  private View btnCloseView;

  private View btnBackView;

  public WebViewActivity_ViewBinding(WebViewActivity target) {
    // The decor view contains only what setContentView has added, so this must run after the
    // layout is set, as onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    target.layoutToolbar = Utils.findRequiredViewAsType(source, R.id.layout_toolbar, "field 'layoutToolbar'", FrameLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // btn_back is both a field and a click target, so the view is looked up once and then cast to
    // ImageView for the field.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClickBack'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    target.layoutMain = Utils.findRequiredViewAsType(source, R.id.layout_main, "field 'layoutMain'", FrameLayout.class);
    // Throws if the view with id webView is missing or is not an ExWebView.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", ExWebView.class);
    // btn_close has no field on the activity; only this binding keeps it, so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClickClose'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // The null target left by the first unbind is what makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The view fields are cleared so the activity no longer holds its views after unbind.
    target.layoutToolbar = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.layoutMain = null;
    target.webView = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
    // Removing the listeners drops the anonymous classes' references to the activity.
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
