package com.dranerel.utils;

import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore when scrolling reaches the loading edge. It does nothing when the list is
 * disabled, already loading, or has no listener.
 */
public class EndlessList$1 extends RecyclerView.OnScrollListener {
    public EndlessList endlessList;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (EndlessList.isEnabled(this.endlessList)) {
            if (EndlessList.isReversed(this.endlessList)) {
                // Reversed lists load from the top, so only position 0 as the first visible item
                // triggers a load.
                this.endlessList.firstVisibleItem = EndlessList.getLayoutManager(this.endlessList).findFirstVisibleItemPosition();

                if (this.endlessList.firstVisibleItem != 0) {
                    return;
                }

                if (!EndlessList.isLoading(this.endlessList)) {
                    if (this.endlessList.loadMoreListener != null) {
                        this.endlessList.loadMoreListener.onLoadMore();
                    }
                }
            } else {
                // Counts the attached child views, which includes partly visible rows.
                this.endlessList.visibleItemCount = recyclerView.getChildCount();
                this.endlessList.totalItemCount = EndlessList.getLayoutManager(this.endlessList).getItemCount();
                this.endlessList.firstVisibleItem = EndlessList.getLayoutManager(this.endlessList).findFirstVisibleItemPosition();
                // Example: first visible 10, 5 visible, total 15 gives 15, which is not below 15,
                // so it loads. With total 20 it returns. On an empty list the result is -1 + 0 <
                // 0, so it returns.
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
