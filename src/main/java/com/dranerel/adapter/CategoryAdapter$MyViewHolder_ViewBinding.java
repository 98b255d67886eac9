/*
 * Connects a CategoryAdapter row holder to its row layout. The constructor looks up the optional
 * container view and stores it in the holder, and unbind clears that field and the stored target.
 */
package com.dranerel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranerel.R;

public class CategoryAdapter$MyViewHolder_ViewBinding implements Unbinder {
  public CategoryAdapter.MyViewHolder target;

  @UiThread
  public CategoryAdapter$MyViewHolder_ViewBinding(CategoryAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.container = Utils.findOptionalViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryAdapter.MyViewHolder target = this.target;
    // A second call finds the target already null and throws, so each binding can be undone only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
