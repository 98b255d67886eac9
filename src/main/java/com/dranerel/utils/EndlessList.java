package com.dranerel.utils;

import android.support.v7.widget.LinearLayoutManager;

/**
 * Paging state for a RecyclerView with load-more. The scroll listener reads enabled, reversed and
 * loading through the static accessors below.
 */
public class EndlessList {


    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public LinearLayoutManager layoutManager;
    public OnLoadMoreListener loadMoreListener;

    public boolean enabled;
    /**
     * Keep this true while a page is being fetched. While it is false, every scroll event at the
     * edge calls onLoadMore again.
     */
    public boolean loading;
    public boolean reversed;

    public int visibleItemCount;
    public int totalItemCount;
    public int firstVisibleItem;

    public static boolean isEnabled(EndlessList list) {
        return list.enabled;
    }

    public static boolean isReversed(EndlessList list) {
        return list.reversed;
    }

    public static LinearLayoutManager getLayoutManager(EndlessList list) {
        return list.layoutManager;
    }

    public static boolean isLoading(EndlessList list) {
        return list.loading;
    }
}
