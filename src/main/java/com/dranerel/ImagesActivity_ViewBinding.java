/*
 * Looks up the required recycler, placeholder and toolbar views in the source view and assigns
 * them to the ImagesActivity fields; unbind clears all three.
 */
package com.dranerel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ImagesActivity_ViewBinding implements Unbinder {
  public ImagesActivity target;

  @UiThread
  public ImagesActivity_ViewBinding(ImagesActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerSearchResult, "field 'mRecyclerView'", RecyclerView.class);
    target.llPlaceHolder = Utils.findRequiredView(source, R.id.llPlaceHolder, "field 'llPlaceHolder'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagesActivity target = this.target;
    // Clearing target before the fields makes unbind work only once; a second call throws rather
    // than writing to a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.llPlaceHolder = null;
    target.toolbar = null;
  }
}
