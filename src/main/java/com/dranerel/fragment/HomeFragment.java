/*
 * Shows the home screen. onCreateView inflates the layout, then onViewCreated has ButterKnife fill
 * the four view fields through HomeFragment_ViewBinding before initViews runs. initViews sets the
 * title and wires three views: an image pager, a horizontal category list with dividers and a
 * fade-in, and a two-column product grid with the same fade-in. Each adapter is built from
 * getActivity(), so initViews needs the fragment attached and its views bound.
 */
package com.dranerel.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.common.view.RatioViewPager;
import com.common.view.SimpleListDividerDecorator;
import com.dranerel.R;
import com.dranerel.adapter.CategoryAdapter;
import com.dranerel.adapter.HomeSlidingImageAdapter;
import com.dranerel.adapter.ImageAdapter;
import com.dranerel.utils.Utils;

public class HomeFragment extends BaseFragment {

    // Bound by HomeFragment_ViewBinding
    public RatioViewPager mPager;
    /**
     * Null until ButterKnife.bind runs in onViewCreated. initViews dereferences each of these, so
     * calling it earlier throws NullPointerException.
     */
    public TextView tvTitleText;
    public RecyclerView mRecyclerView;
    public RecyclerView mRecyclerViewProduct;

    public HomeSlidingImageAdapter slidingImageAdapter;
    /**
     * Both lists use this field in turn, so after initViews it holds the grid manager. The
     * category list keeps the linear manager it was given.
     */
    public RecyclerView.LayoutManager layoutManager;
    public CategoryAdapter categoryAdapter;
    public ImageAdapter productAdapter;

    public HomeFragment() {
    }


    /**
     * Order matters only in that each RecyclerView gets its layout manager before its adapter. The
     * fade animation then runs as the adapter's first rows are laid out.
     */
    public final void initViews() {
        tvTitleText.setText("Home");
        slidingImageAdapter = new HomeSlidingImageAdapter(getActivity());
        mPager.setAdapter(slidingImageAdapter);
        // Horizontal and not reversed, so categories run left to right starting at position 0.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setLayoutAnimation(Utils.getFadeLayoutAnimation(getActivity()));
        mRecyclerView.addItemDecoration(new SimpleListDividerDecorator(getResources().getDrawable(R.drawable.list_divider), true));

        categoryAdapter = new CategoryAdapter(getActivity());
        mRecyclerView.setAdapter(categoryAdapter);

        // A span count of 2 lays products out in two columns. Reassigning layoutManager here does
        // not touch mRecyclerView, which already holds its own manager.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerViewProduct.setLayoutManager(layoutManager);
        mRecyclerViewProduct.setLayoutAnimation(Utils.getFadeLayoutAnimation(getActivity()));

        productAdapter = new ImageAdapter(getActivity());
        mRecyclerViewProduct.setAdapter(productAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. Passing true would add it twice.
        return inflater.inflate(R.layout.frag_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before initViews, which uses every bound view.
        ButterKnife.bind(this, view);
        initViews();
    }


}
