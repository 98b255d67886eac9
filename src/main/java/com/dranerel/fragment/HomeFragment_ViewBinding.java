/*
 * Fills HomeFragment's four view fields from the inflated layout and clears them again.
 * ButterKnife.bind in HomeFragment creates it by its naming convention, passing the fragment and
 * its root view. The constructor looks up each view by id and checks its type, and unbind sets the
 * fields back to null.
 */
package com.dranerel.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.common.view.RatioViewPager;
import com.dranerel.R;

public class HomeFragment_ViewBinding implements Unbinder {
  public HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Throws if the id is absent from source or the view has a different class. The quoted text
    // names the field in that error message.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", RatioViewPager.class);
    target.tvTitleText = Utils.findRequiredViewAsType(source, R.id.tvTitleText, "field 'tvTitleText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRecyclerViewProduct = Utils.findRequiredViewAsType(source, R.id.mRecyclerViewProduct, "field 'mRecyclerViewProduct'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Clearing target first makes a second unbind call fail here instead of silently repeating the
    // work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.tvTitleText = null;
    target.mRecyclerView = null;
    target.mRecyclerViewProduct = null;
  }
}
