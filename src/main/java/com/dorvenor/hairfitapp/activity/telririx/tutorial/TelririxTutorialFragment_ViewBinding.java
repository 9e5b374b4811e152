/*
 * Connects the tutorial fragment to its inflated layout. It finds the three tutorial pages under
 * the given root, sends their clicks to onClickTutorial and fills the fragment's page array.
 * unbind undoes this exactly once: it nulls the array and removes the listeners, and a second call
 * throws.
 */
package com.dorvenor.hairfitapp.activity.telririx.tutorial;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvenor.hairfitapp.R;

public class TelririxTutorialFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which then marks the binding as already released.
   */
  private TelririxTutorialFragment target;

  /**
   * These view fields are kept only so that unbind can remove the click listeners set here.
   */
  private View viewLayoutTutorial1;

  private View viewLayoutTutorial4;

  private View viewLayoutTutorial5;

  public TelririxTutorialFragment_ViewBinding(final TelririxTutorialFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing under source; the description string names the
    // bound method in that error.
    view = Utils.findRequiredView(source, R.id.layout_tutorial_1, "method 'onClickTutorial'");
    viewLayoutTutorial1 = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled on the
    // main thread. This keeps a quick double tap from advancing two pages.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTutorial(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_tutorial_4, "method 'onClickTutorial'");
    viewLayoutTutorial4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTutorial(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_tutorial_5, "method 'onClickTutorial'");
    viewLayoutTutorial5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTutorial(p0);
      }
    });
    // The order tutorial 1, 4, 5 is what gives the fragment's currentIndex its meaning.
    // arrayFilteringNull drops null entries, but findRequiredViewAsType would already have thrown
    // for a missing or mistyped view.
    target.layoutTutorialList = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.layout_tutorial_1, "field 'layoutTutorialList'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.layout_tutorial_4, "field 'layoutTutorialList'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.layout_tutorial_5, "field 'layoutTutorialList'", RelativeLayout.class));
  }

  @Override
  public void unbind() {
    TelririxTutorialFragment target = this.target;
    // Guards against a second unbind, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's array is cleared before the listeners are detached, so no page references
    // stay reachable through the fragment.
    target.layoutTutorialList = null;

    // Removing the listeners drops the anonymous classes' references to the fragment.
    viewLayoutTutorial1.setOnClickListener(null);
    viewLayoutTutorial1 = null;
    viewLayoutTutorial4.setOnClickListener(null);
    viewLayoutTutorial4 = null;
    viewLayoutTutorial5.setOnClickListener(null);
    viewLayoutTutorial5 = null;
  }
}
