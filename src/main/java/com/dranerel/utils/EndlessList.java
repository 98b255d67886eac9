/*
 * Holds paging state for a RecyclerView that uses a LinearLayoutManager. LoadMoreScrollListener
 * reads that state to request more data when the list reaches its end, or its start in reversed
 * mode. Callers set layoutManager, loadMoreListener and the enabled and reversed flags, and point
 * a LoadMoreScrollListener's endlessList at this object. Callers also toggle loading around each
 * fetch. The listener only reads loading and never sets it, so every qualifying scroll event calls
 * onLoadMore again unless the caller has marked a load in progress.
 */
package com.dranerel.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class EndlessList {


    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Must be the same manager attached to the RecyclerView being scrolled. The listener reads
     * positions and counts from it.
     */
    public LinearLayoutManager layoutManager;
    public OnLoadMoreListener loadMoreListener;

    /**
     * While false, scroll events are ignored entirely.
     */
    public boolean enabled;
    public boolean loading;
    public boolean reversed;

    /**
     * Scratch values overwritten on each scroll event; they carry nothing between calls.
     */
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

    public static class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        public EndlessList endlessList;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Each check reads the shared state through the static accessors, so flag changes take
            // effect on the next scroll.
            if (EndlessList.isEnabled(this.endlessList)) {
                if (EndlessList.isReversed(this.endlessList)) {
                    this.endlessList.firstVisibleItem = EndlessList.getLayoutManager(this.endlessList).findFirstVisibleItemPosition();

                    // findFirstVisibleItemPosition returns -1 for an empty list. So reversed mode
                    // loads only when position 0 is visible, and never when the list is empty.
                    if (this.endlessList.firstVisibleItem != 0) {
                        return;
                    }

                    if (!EndlessList.isLoading(this.endlessList)) {
                        if (this.endlessList.loadMoreListener != null) {
                            this.endlessList.loadMoreListener.onLoadMore();
                        }
                    }
                } else {
                    // Counts attached child views, which includes partly visible rows.
                    this.endlessList.visibleItemCount = recyclerView.getChildCount();
                    this.endlessList.totalItemCount = EndlessList.getLayoutManager(this.endlessList).getItemCount();
                    this.endlessList.firstVisibleItem = EndlessList.getLayoutManager(this.endlessList).findFirstVisibleItemPosition();
                    // For example, with first 10, visible 5 and total 15, 15 < 15 is false, so it
                    // loads. With total 20 it returns. An empty list gives -1 + 0 < 0 and never
                    // loads.
                    if (this.endlessList.firstVisibleItem + this.endlessList.visibleItemCount < this.endlessList.totalItemCount) {
                        return;
                    }
                    if (!EndlessList.isLoading(this.endlessList)) {
                        if (this.endlessList.loadMoreListener != null) {
                            this.endlessList.loadMoreListener.onLoadMore();
                        }
                    }
                }
            }
        }
    }
}
