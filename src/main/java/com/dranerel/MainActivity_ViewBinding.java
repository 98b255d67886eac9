/*
 * Attaches MainActivity's four view fields to views looked up by id in the given source view, and
 * clears them again on unbind. The constructor fails with an error naming the field if a required
 * view is missing or has the wrong type. unbind may run only once: it drops the target reference
 * first, so a second call throws IllegalStateException.
 */
package com.dranerel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerSearchResult, "field 'mRecyclerView'", RecyclerView.class);
    target.llPlaceHolder = Utils.findRequiredView(source, R.id.llPlaceHolder, "field 'llPlaceHolder'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fabChooseWord = Utils.findRequiredViewAsType(source, R.id.fabSpecialDiaryFilter, "field 'fabChooseWord'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.llPlaceHolder = null;
    target.toolbar = null;
    target.fabChooseWord = null;
  }
}
