/*
 * Looks up the three required views of ChooseWordActivity in the source view and assigns them to
 * its public fields; unbind nulls them again.
 */
package com.dranerel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ChooseWordActivity_ViewBinding implements Unbinder {
  public ChooseWordActivity target;

  @UiThread
  public ChooseWordActivity_ViewBinding(ChooseWordActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerSearchResult, "field 'mRecyclerView'", RecyclerView.class);
    target.llFile = Utils.findRequiredView(source, R.id.llFile, "field 'llFile'");
    target.llLoader = Utils.findRequiredView(source, R.id.llLoader, "field 'llLoader'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseWordActivity target = this.target;
    // Unbinding is one-shot: target is cleared first, so a second call throws instead of touching
    // the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.llFile = null;
    target.llLoader = null;
  }
}
