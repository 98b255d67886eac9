package com.dranerel.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.common.view.RatioViewPager;
import com.dranerel.R;

/**
 * Fills the four view fields HomeFragment uses in initViews. It must be constructed with the
 * inflated view before initViews runs.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  public HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Each field is assigned from the view with the named id in source.
    target.mPager = Utils.c(source, R.id.pager, "field 'mPager'", RatioViewPager.class);
    target.tvTitleText = Utils.c(source, R.id.tvTitleText, "field 'tvTitleText'", TextView.class);
    target.mRecyclerView = Utils.c(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRecyclerViewProduct = Utils.c(source, R.id.mRecyclerViewProduct, "field 'mRecyclerViewProduct'", RecyclerView.class);
  }
}
