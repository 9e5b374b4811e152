/*
 * Binds ExRecyclerLayout.recyclerView by looking up recycler_view in the source view, failing if
 * it is missing, and clears it on unbind.
 */
package com.dorvenor.hairfitapp.extension.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvenor.hairfitapp.R;

public class ExRecyclerLayout_ViewBinding implements Unbinder {
  private ExRecyclerLayout target;

  public ExRecyclerLayout_ViewBinding(ExRecyclerLayout target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ExRecyclerLayout target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
