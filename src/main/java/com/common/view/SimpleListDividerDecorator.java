/*
 * Paints one drawable as a divider at the bottom of each attached row except the last. Unless
 * overlap is set, getItemOffsets reserves the divider's height below every row, the last one
 * included.
 */
package com.common.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the divider below every row but the last. Without overlap each row is given room for it.
 */
public class SimpleListDividerDecorator extends RecyclerView.ItemDecoration {

    public Drawable divider;
    public boolean overlap;

    public SimpleListDividerDecorator(Drawable divider, boolean overlap) {
        this.divider = divider;
        this.overlap = overlap;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int height = divider.getIntrinsicHeight();
        // Stops at childCount - 1, so with zero or one attached child nothing is drawn.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            // With overlap, a 2 px divider on a row ending at y=100 spans 98 to 100, inside the
            // row.
            int top = child.getBottom() - (overlap ? height : 0);
            divider.setBounds(child.getLeft(), top, child.getRight(), top + height);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, overlap ? 0 : divider.getIntrinsicHeight());
    }
}
